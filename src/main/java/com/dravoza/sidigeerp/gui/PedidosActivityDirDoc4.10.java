package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PedidosActivityDirDoc4 extends BaseActivity {

    private String currentPhotoPath1;
    private Button shareFiles;
    Button btn_agregar_07;
    Button btn_remover_07;
    Button btn_agregar_08;
    Button btn_remover_08;
    Button btn_agregar_09;
    Button btn_remover_09;
    Button btn_agregar_10;
    Button btn_remover_10;
     ImageView img_07;
     ImageView img_08;
     ImageView img_09;
     ImageView img_10;

    public MovDet selectedEditItem;
    private int selCtaArtOrg;
    private int posicion_camara;

    private String currentPhotoPath2;
    private String currentPhotoPath3;
    private String currentPhotoPath4;
    private String currentPhotoPath5;
    private String currentPhotoPath6;
    private String currentPhotoPath7;
    private String currentPhotoPath8;
    private String currentPhotoPath9;
    private String currentPhotoPath10;

    private String currentFileName1;
    private String currentFileName2;
    private String currentFileName3;
    private String currentFileName4;
    private String currentFileName5;
    private String currentFileName6;
    private String currentFileName7;
    private String currentFileName8;
    private String currentFileName9;
    private String currentFileName10;

    Button btn_agregar_01;
    Button btn_remover_01;
    Button btn_agregar_02;
    Button btn_remover_02;
    Button btn_agregar_03;
    Button btn_remover_03;
    Button btn_agregar_04;
    Button btn_remover_04;
    Button btn_agregar_05;
    Button btn_remover_05;
    Button btn_agregar_06;
    Button btn_remover_06;

    ImageView img_01;
    ImageView img_02;
    ImageView img_03;
    ImageView img_04;
    ImageView img_05;
    ImageView img_06;

    /**
     * Deletes the file at ruta if it exists. A failed deletion and any exception, including a null
     * path, are silently ignored.
     */
    private void borrarAdjuntos(String ruta) {
        try {
            File fdelete = new File(ruta);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        }catch (Exception e){}
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Tags of 10000 and above identify account-article rows. The tag minus 10000 is the row
        // index, for example a tag of 10003 selects row 3. Every view registered for a context
        // menu must carry an Integer tag, or the cast fails.
        if((Integer)v.getTag()>=10000){
            selCtaArtOrg = (Integer)v.getTag() - 10000;
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_detallectaart, menu);
        }else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_detalle_pdv, menu);
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info is read but not used. The cast throws ClassCastException if a menu item is
        // raised from a view that is not an AdapterView.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // Deleting is always refused here, and it also clears the current selection.
            case R.id.eliminarItem:
                Toast toastCorreo = Toast.makeText(this,"Operación no permitida.",Toast.LENGTH_SHORT);
                toastCorreo.show();
                selectedEditItem = null;
                return true;
            case R.id.editarItem:
                editarItem();
                return true;
            case R.id.agregarReceta:
                agregarReceta();
                return true;
            // These items are consumed with no action, so they do nothing and do not reach the
            // superclass.
            case R.id.enviarEvento:
                return true;
            case R.id.imprimirItemCtaArt:
                return true;
            case R.id.editarItemCtaArt:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Binds the share button, the ten image slots and their add/remove buttons. Tapping an image
     * previews it, the add button starts a capture for its slot, and remove resets the slot.
     */
    private void ventanaFotos() {
        shareFiles = (Button)findViewById(R.id.shareFiles);
        shareFiles.setOnClickListener(view -> sharedFiles());
        btn_agregar_01 = (Button)findViewById(R.id.btn_agregar_01);
        btn_remover_01 = (Button)findViewById(R.id.btn_remover_01);
        btn_agregar_02 = (Button)findViewById(R.id.btn_agregar_02);
        btn_remover_02 = (Button)findViewById(R.id.btn_remover_02);
        btn_agregar_03 = (Button)findViewById(R.id.btn_agregar_03);
        btn_remover_03 = (Button)findViewById(R.id.btn_remover_03);
        btn_agregar_04 = (Button)findViewById(R.id.btn_agregar_04);
        btn_remover_04 = (Button)findViewById(R.id.btn_remover_04);
        btn_agregar_05 = (Button)findViewById(R.id.btn_agregar_05);
        btn_remover_05 = (Button)findViewById(R.id.btn_remover_05);
        btn_agregar_06 = (Button)findViewById(R.id.btn_agregar_06);
        btn_remover_06 = (Button)findViewById(R.id.btn_remover_06);
        btn_agregar_07 = (Button)findViewById(R.id.btn_agregar_07);
        btn_remover_07 = (Button)findViewById(R.id.btn_remover_07);
        btn_agregar_08 = (Button)findViewById(R.id.btn_agregar_08);
        btn_remover_08 = (Button)findViewById(R.id.btn_remover_08);
        btn_agregar_09 = (Button)findViewById(R.id.btn_agregar_09);
        btn_remover_09 = (Button)findViewById(R.id.btn_remover_09);
        btn_agregar_10 = (Button)findViewById(R.id.btn_agregar_10);
        btn_remover_10 = (Button)findViewById(R.id.btn_remover_10);

        img_01 = (ImageView)findViewById(R.id.img_01);
        img_02 = (ImageView)findViewById(R.id.img_02);
        img_03 = (ImageView)findViewById(R.id.img_03);
        img_04 = (ImageView)findViewById(R.id.img_04);
        img_05 = (ImageView)findViewById(R.id.img_05);
        img_06 = (ImageView)findViewById(R.id.img_06);
        img_07 = (ImageView)findViewById(R.id.img_07);
        img_08 = (ImageView)findViewById(R.id.img_08);
        img_09 = (ImageView)findViewById(R.id.img_09);
        img_10 = (ImageView)findViewById(R.id.img_10);

        img_01.setOnClickListener(view -> mostrarVistaPrevia(1));
        img_02.setOnClickListener(view -> mostrarVistaPrevia(2));
        img_03.setOnClickListener(view ->  mostrarVistaPrevia(3));
        img_04.setOnClickListener(view ->  mostrarVistaPrevia(4));
        img_05.setOnClickListener(view ->  mostrarVistaPrevia(5));
        img_06.setOnClickListener(view ->  mostrarVistaPrevia(6));
        img_07.setOnClickListener(view ->  mostrarVistaPrevia(7));
        img_08.setOnClickListener(view ->  mostrarVistaPrevia(8));
        img_09.setOnClickListener(view ->  mostrarVistaPrevia(9));
        img_10.setOnClickListener(view ->  mostrarVistaPrevia(10));

        // Must run after all views are looked up, since it touches every image and button field.
        editaFotos();

        btn_agregar_01.setOnClickListener(view -> {
            // posicion_camara records which slot the next capture fills. seleccionarCamaraFoto is
            // expected to read it.
            posicion_camara = 1;
            seleccionarCamaraFoto();
        });
        // Removing a photo clears the file name and resets the UI only. currentPhotoPath1 and the
        // file on disk are kept, so sharing and preview still include this photo.
        btn_remover_01.setOnClickListener(view ->{
            currentFileName1 = "";
            posicion_camara = 0;
            img_01.setImageResource(R.drawable.sin_imagen);
            btn_agregar_01.setVisibility(View.VISIBLE);
            btn_remover_01.setVisibility(View.GONE);
        });

        btn_agregar_02.setOnClickListener(view -> {
            posicion_camara = 2;
            seleccionarCamaraFoto();
        });
        btn_remover_02.setOnClickListener(view -> {
            currentFileName2 = "";
            posicion_camara = 0;
            img_02.setImageResource(R.drawable.sin_imagen);
            btn_agregar_02.setVisibility(View.VISIBLE);
            btn_remover_02.setVisibility(View.GONE);
        });
        btn_agregar_03.setOnClickListener(view -> {
            posicion_camara = 3;
            seleccionarCamaraFoto();
        });
        btn_remover_03.setOnClickListener(view -> {
            currentFileName3 = "";
            posicion_camara = 0;
            img_03.setImageResource(R.drawable.sin_imagen);
            btn_agregar_03.setVisibility(View.VISIBLE);
            btn_remover_03.setVisibility(View.GONE);
        });
        btn_agregar_04.setOnClickListener(view -> {
            posicion_camara = 4;
            seleccionarCamaraFoto();
        });
        btn_remover_04.setOnClickListener(view -> {
            currentFileName4 = "";
            posicion_camara = 0;
            img_04.setImageResource(R.drawable.sin_imagen);
            btn_agregar_04.setVisibility(View.VISIBLE);
            btn_remover_04.setVisibility(View.GONE);
        });
        btn_agregar_05.setOnClickListener(view -> {
            posicion_camara = 5;
            seleccionarCamaraFoto();
        });
        btn_remover_05.setOnClickListener(view -> {
            currentFileName5 = "";
            posicion_camara = 0;
            img_05.setImageResource(R.drawable.sin_imagen);
            btn_agregar_05.setVisibility(View.VISIBLE);
            btn_remover_05.setVisibility(View.GONE);
        });
        btn_agregar_06.setOnClickListener(view -> {
            posicion_camara = 6;
            seleccionarCamaraFoto();
        });
        btn_remover_06.setOnClickListener(view -> {
            currentFileName6 = "";
            posicion_camara = 0;
            img_06.setImageResource(R.drawable.sin_imagen);
            btn_agregar_06.setVisibility(View.VISIBLE);
            btn_remover_06.setVisibility(View.GONE);
        });

        btn_agregar_07.setOnClickListener(view -> {
            posicion_camara = 7;
            seleccionarCamaraFoto();
        });
        btn_remover_07.setOnClickListener(view -> {
            currentFileName7 = "";
            posicion_camara = 0;
            img_07.setImageResource(R.drawable.sin_imagen);
            btn_agregar_07.setVisibility(View.VISIBLE);
            btn_remover_07.setVisibility(View.GONE);
        });

        btn_agregar_08.setOnClickListener(view -> {
            posicion_camara = 8;
            seleccionarCamaraFoto();
        });
        btn_remover_08.setOnClickListener(view -> {
            currentFileName8 = "";
            posicion_camara = 0;
            img_08.setImageResource(R.drawable.sin_imagen);
            btn_agregar_08.setVisibility(View.VISIBLE);
            btn_remover_08.setVisibility(View.GONE);
        });

        btn_agregar_09.setOnClickListener(view -> {
            posicion_camara = 9;
            seleccionarCamaraFoto();
        });
        btn_remover_09.setOnClickListener(view ->{
            currentFileName9 = "";
            posicion_camara = 0;
            img_09.setImageResource(R.drawable.sin_imagen);
            btn_agregar_09.setVisibility(View.VISIBLE);
            btn_remover_09.setVisibility(View.GONE);
        });

        btn_agregar_10.setOnClickListener(view -> {
            posicion_camara = 10;
            seleccionarCamaraFoto();
        });
        btn_remover_10.setOnClickListener(view -> {
            currentFileName10 = "";
            posicion_camara = 0;
            img_10.setImageResource(R.drawable.sin_imagen);
            btn_agregar_10.setVisibility(View.VISIBLE);
            btn_remover_10.setVisibility(View.GONE);
        });
    }

    /**
     * Shows the photo of slot posicion (1 to 10) in a zoomable full-screen dialog. Any other value
     * leaves the path empty and returns without doing anything.
     */
    private void mostrarVistaPrevia(int posicion) {
        String pathToFile = "";
        String titulo = "";
        switch (posicion) {
            case 1:
                pathToFile = currentPhotoPath1;
                titulo = "Vista previa - Imagen 01 ";
                break;
            case 2:
                pathToFile = currentPhotoPath2;
                titulo = "Vista previa - Imagen 02 ";
                break;
            case 3:
                pathToFile = currentPhotoPath3;
                titulo = "Vista previa - Imagen 03 ";
                break;
            case 4:
                pathToFile = currentPhotoPath4;
                titulo = "Vista previa - Imagen 04 ";
                break;
            case 5:
                pathToFile = currentPhotoPath5;
                titulo = "Vista previa - Imagen 05 ";
                break;
            case 6:
                pathToFile = currentPhotoPath6;
                titulo = "Vista previa - Imagen 06 ";
                break;
            case 7:
                pathToFile = currentPhotoPath7;
                titulo = "Vista previa - Imagen 07 ";
                break;
            case 8:
                pathToFile = currentPhotoPath8;
                titulo = "Vista previa - Imagen 08 ";
                break;
            case 9:
                pathToFile = currentPhotoPath9;
                titulo = "Vista previa - Imagen 09 ";
                break;
            case 10:
                pathToFile = currentPhotoPath10;
                titulo = "Vista previa - Imagen 10 ";
                break;
        }
        // An empty or null path means the slot has no photo, so no dialog opens. The remove
        // buttons clear only currentFileName, not currentPhotoPath, so a removed slot still
        // previews its old file.
        if (BOUtil.null2blank(pathToFile).length()==0) return;
        AlertDialog.Builder dialogModalEdt = new AlertDialog.Builder(PedidosActivityDirDoc4.this);
        final AlertDialog alertModalEdt;

        dialogModalEdt.setTitle(null);
        // Non-cancelable, so the dialog closes only through btnCancelar.
        dialogModalEdt.setCancelable(false);
        final View alertLayout = LayoutInflater.from(PedidosActivityDirDoc4.this).inflate(R.layout.vista_previa_foto, null);

        TextView subtitle = alertLayout.findViewById(R.id.subtitle);
        subtitle.setText(titulo);
        // decodeFile returns null when the file is missing or not a decodable image. It decodes at
        // full resolution, so large camera photos take matching memory.
        Bitmap bm = BitmapFactory.decodeFile(pathToFile);

        SubsamplingScaleImageView imageViewP = alertLayout.findViewById(R.id.imageViewP);
        imageViewP.setImage(ImageSource.bitmap(bm));

        dialogModalEdt.setView(alertLayout);
        alertModalEdt = dialogModalEdt.create();
        alertModalEdt.show();
        Button buttonCancel = alertLayout.findViewById(R.id.btnCancelar);
        buttonCancel.setOnClickListener(view -> {
            alertModalEdt.cancel();
        });

        // The dialog is sized to the full screen width and 98% of its height. For example, on a
        // 1080x1920 display it becomes 1080x1881 pixels.
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.00);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        // setLayout must come after show(), because the window only takes this size once the
        // dialog has been created.
        alertModalEdt.getWindow().setLayout(xwidth, xheight);

    }

    /**
     * Marks slots that already have a photo path with the accept icon and shows only their remove
     * button. Slots without a path keep their layout defaults.
     */
    private void editaFotos() {
        if (BOUtil.null2blank(currentPhotoPath1).length()>0) {
            img_01.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_01.setVisibility(View.GONE);
            btn_remover_01.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath2).length()>0) {
            img_02.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_02.setVisibility(View.GONE);
            btn_remover_02.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath3).length()>0) {
            img_03.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_03.setVisibility(View.GONE);
            btn_remover_03.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath4).length()>0) {
            img_04.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_04.setVisibility(View.GONE);
            btn_remover_04.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath5).length()>0) {
            img_05.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_05.setVisibility(View.GONE);
            btn_remover_05.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath6).length()>0) {
            img_06.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_06.setVisibility(View.GONE);
            btn_remover_06.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath7).length()>0) {
            img_07.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_07.setVisibility(View.GONE);
            btn_remover_07.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath8).length()>0) {
            img_08.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_08.setVisibility(View.GONE);
            btn_remover_08.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath9).length()>0) {
            img_09.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_09.setVisibility(View.GONE);
            btn_remover_09.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath10).length()>0) {
            img_10.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_10.setVisibility(View.GONE);
            btn_remover_10.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shares every slot that has a path as JPEG attachments through ACTION_SEND_MULTIPLE, in slot
     * order 1 to 10. With no photos the chooser still opens with an empty stream list.
     */
    private void sharedFiles() {
     Intent intent = new Intent();
     intent.setAction(Intent.ACTION_SEND_MULTIPLE);
     intent.putExtra(Intent.EXTRA_SUBJECT, "Adjuntos.");
     intent.setType("image/jpeg");
     File file;
     Uri mUri;
     ArrayList<Uri> files = new ArrayList<Uri>();
     // Installs an empty VM policy, which drops any StrictMode VM checks active for the whole
     // process, not just for this share.
     StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
     StrictMode.setVmPolicy(builder.build());
     if (BOUtil.null2blank(currentPhotoPath1).length()>0) {
         file = new File(currentPhotoPath1);
         // Every path is turned into a content URI under the BOUtil.SDGFileProvider authority. A
         // path outside the provider's configured roots makes getUriForFile throw and aborts the
         // share.
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath2).length()>0) {
         file = new File(currentPhotoPath2);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath3).length()>0) {
         file = new File(currentPhotoPath3);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath4).length()>0) {
         file = new File(currentPhotoPath4);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath5).length()>0) {
         file = new File(currentPhotoPath5);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath6).length()>0) {
         file = new File(currentPhotoPath6);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath7).length()>0) {
         file = new File(currentPhotoPath7);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath8).length()>0) {
         file = new File(currentPhotoPath8);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath9).length()>0) {
         file = new File(currentPhotoPath9);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath10).length()>0) {
         file = new File(currentPhotoPath10);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     // The receiving app is not granted read access to these URIs through
     // FLAG_GRANT_READ_URI_PERMISSION here.
     intent .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
     startActivity(intent);
   }

    private File createImageFile(int numero) throws IOException {
        // The timestamp has one-second resolution in the device's default time zone, for example
        // "20240131_154502" gives the prefix "JPEG_20240131_154502_".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        //Obtenemos el directorio donde se guardará la imagen
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        //Creamos un archivo de imagen
        File image = File.createTempFile(
                imageFileName,  /* nombre del archivo */
                ".jpg",         /* sufijo */
                storageDir      /* directorio */
        );
        // Records the path and base name in the slot given by numero. A number outside 1 to 10
        // still creates the file on disk but stores it in no slot, so it is never shown, shared or
        // previewed.
        if (numero == 1) { currentPhotoPath1 = image.getAbsolutePath(); currentFileName1 = imageFileName; }
        else if (numero == 2) { currentPhotoPath2 = image.getAbsolutePath(); currentFileName2 = imageFileName; }
        else if (numero == 3) { currentPhotoPath3 = image.getAbsolutePath(); currentFileName3 = imageFileName; }
        else if (numero == 4) { currentPhotoPath4 = image.getAbsolutePath(); currentFileName4 = imageFileName; }
        else if (numero == 5) { currentPhotoPath5 = image.getAbsolutePath(); currentFileName5 = imageFileName; }
        else if (numero == 6) { currentPhotoPath6 = image.getAbsolutePath(); currentFileName6 = imageFileName; }
        else if (numero == 7) { currentPhotoPath7 = image.getAbsolutePath(); currentFileName7 = imageFileName; }
        else if (numero == 8) { currentPhotoPath8 = image.getAbsolutePath(); currentFileName8 = imageFileName; }
        else if (numero == 9) { currentPhotoPath9 = image.getAbsolutePath(); currentFileName9 = imageFileName; }
        else if (numero == 10) { currentPhotoPath10 = image.getAbsolutePath(); currentFileName10 = imageFileName; }
        return image;
    }

    /**
     * Launches the camera for one slot (1 to 10) so the photo is saved into a file created
     * beforehand.
     */
    private void dispatchTakePictureIntent(int numero) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Verificamos que haya alguna actividad de cámara que pueda manejar el intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Crea el archivo donde debería ir la foto
            File photoFile = null;
            // On an IOException photoFile stays null and the camera is not launched. The slot path
            // may already have been left unchanged, since createImageFile assigns it only after
            // the file is created.
            try {
                photoFile = createImageFile(numero);
            } catch (IOException ex) {
                // Error al crear el archivo
            }
            // Continuar solo si el archivo fue creado satisfactoriamente
            if (photoFile != null) {
                // This authority string must match the provider declared in the manifest,
                // otherwise getUriForFile throws IllegalArgumentException. It must also cover the
                // directory returned by getExternalFilesDir.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.dravoza.sidigeerp.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The request code equals the slot number (1 to 10), so the result handler can
                // tell which slot the photo belongs to. The image is written to photoURI through
                // EXTRA_OUTPUT, not returned in the result data.
                startActivityForResult(takePictureIntent, numero);
            }
        }
    }


}
