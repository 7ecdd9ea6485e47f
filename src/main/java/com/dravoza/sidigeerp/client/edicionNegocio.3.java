package com.dravoza.sidigeerp.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.gui.GenEveActivity;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that builds and fills the annex edit form: the type, identity, address and ubigeo
 * spinners, the logo image and the photo area. It also starts camera and gallery requests through
 * the hosting Activity.
 */
public class edicionNegocio extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    /**
     * Context
     */
    private Context context;

    private ProgressDialog dialog;
    private Anexos anexo;
    private ScrollView page2;
    private LinearLayout page3;

    public String sParam1;

    private ArrayList<Maetabdet> itemsDet;

    private ImageView mImageView;
    private TextView tvResultFoto;
    private ImageView mPaintView;
    private Button btnCamara;

    private ImageView imageLogoEmp;
    private Bitmap bImageLogoEmp;
    private TextView codAne;
    private TextView title;

    private RadioButton td_dni;
    private RadioButton td_ruc;
    private RadioButton td_rucn;
    private RadioButton td_tid;

    private RelativeLayout r_layout_apellido_materno;
    private RelativeLayout r_layout_apellido_paterno;
    private RelativeLayout r_layout_direccion;
    private RelativeLayout r_layout_nombre;
    private RelativeLayout r_layout_nro_documento;
    private RelativeLayout r_layout_razon;
    private RelativeLayout r_layout_segundo_nombre;
    private RelativeLayout r_layout_tid_ideane1;

    private TextView view_apellido_materno;
    private TextView view_apellido_paterno;
    private TextView view_direccion;
    private TextView view_nombre;
    private TextView view_nro_documento;
    private TextView view_razon;
    private TextView view_segundo_nombre;
    private TextView view_tid_ideane1;


    /**
     * Set by createImageFile to the last file made for a camera capture, so the result handler can
     * find the picture. Empty until the first capture.
     */
    public String currentPhotoPath1 = "";
    public String currentFileName1 = "";

    private void buildTab02() {
        // Requires page2 to be inflated already. Otherwise findViewById cannot be reached.
        l_xsubart = (LinearLayout) page2.findViewById(R.id.l_xsubart);
    }

    private void buildTab03() {
        imageLogoEmp = (ImageView) page3.findViewById(R.id.imageLogoEmp);

        // The logo can only be changed for an annex that already has a code. A missing annex and a
        // blank code show the same warning.
        imageLogoEmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (anexo != null) {
                    if (BOUtil.null2blank(anexo.getCodAne()).length() > 0) {
                        selectImageLogoEmp();
                    } else {
                        BOUtil.alertView(context, "Advertencia", "No se encontro el Anexo.");
                    }
                } else {
                    BOUtil.alertView(context, "Advertencia", "No se encontro el Anexo.");
                }

            }
        });

        // Shows a logo bitmap loaded earlier, if there is one. Otherwise the layout's default
        // image stays.
        if (bImageLogoEmp != null) {
            imageLogoEmp.setImageBitmap(bImageLogoEmp);
        }

        mImageView = (ImageView) page3.findViewById(R.id.imageView);
        tvResultFoto = (TextView) page3.findViewById(R.id.tvResultFoto);

        mPaintView = (ImageView) page3.findViewById(R.id.llCanvas);
        btnReset = (Button) page3.findViewById(R.id.btnReset);
        btnSave = (Button) page3.findViewById(R.id.btnSave);
        btnCamara = (Button) page3.findViewById(R.id.btnCamara);

        // The stored photo is a Base64 string shared through GenEveActivity. An empty string means
        // no photo, and the decode is skipped.
        if (GenEveActivity.fotoCad64.length() > 0) {

            tvResultFoto.setText("Se ha cargado una foto");

            byte[] decodedString = Base64.decode(GenEveActivity.fotoCad64, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            mPaintView.setImageBitmap(decodedByte);

        } else {
            tvResultFoto.setText("No se ha cargado una foto");
        }


        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the view. The stored Base64 photo in GenEveActivity is left as it
                // is.
                mPaintView.setImageDrawable(null);
            }
        });

        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No EXTRA_OUTPUT is given here, so the camera returns only its own result data
                // under request code 1. This differs from the logo capture.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ((Activity) context).startActivityForResult(takePictureIntent, 1);
            }
        });


    }

    private void selectImageLogoEmp() {
        // Options are matched by their exact text in the click handler, so a renamed label must be
        // renamed in both places.
        final CharSequence[] options = {"Camara", "Galeria", "Cerrar"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Seleccionar Imagen");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Camara")) {
                    // 11002 is the logo camera request and 11003 the gallery request. The hosting
                    // Activity tells the results apart by these codes.
                    dispatchTakePictureIntent(11002);
                } else if (options[item].equals("Galeria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity) context).startActivityForResult(intent, 11003);
                } else if (options[item].equals("Cerrar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    private void dispatchTakePictureIntent(int REQUEST_TAKE_PHOTO) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can take the picture, nothing happens and the user gets no message.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // A failure to create the file is swallowed, which leaves photoFile null, so the
                // capture is skipped.
                photoFile = createImageFile(REQUEST_TAKE_PHOTO);
            } catch (IOException ex) {

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match the FileProvider declared for the app. A
                // mismatch makes getUriForFile throw.
                Uri photoURI = FileProvider.getUriForFile(context, "com.dravoza.sidigeerp.fileprovider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                ((Activity) context).startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);

            }
        }

    }


    private File createImageFile(int REQUEST_TAKE_PHOTO) throws IOException {

        // For example, 20240102_130405 gives the prefix JPEG_20240102_130405_. createTempFile then
        // adds a unique part before .jpg, so two captures in the same second still get different
        // files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // This is recorded before the camera starts, so the path is already known when the result
        // comes back.
        currentPhotoPath1 = image.getAbsolutePath();
        currentFileName1 = image.getName();

        return image;
    }


    /**
     * A null bitmap sends nothing. anexo must be non-null here because its code goes into the
     * payload. The request is a JSON array holding one object with the image in Base64.
     */
    public void actualizarLogoEmp(Bitmap bmp) throws JSONException {


        if (bmp != null) {

            JSONArray jsonTotal = new JSONArray();

            JSONObject bu = new JSONObject();
            bu.put("DesArc", "Foto actualizada");
            bu.put("DesFot", "FOTO");
            bu.put("xTipFot", "LOG");
            bu.put("xTipAdj", "04");
            bu.put("NumFot", "1");
            bu.put("CodAne", anexo.getCodAne());
            bu.put("ArcBase64", BOUtil.getBase64String(bmp));
            jsonTotal.put(bu);

            new PostActualizarLogoEmp(context, bmp, jsonTotal.toString()).execute();

        }
    }

    private void borrarAdjuntos(String adj) {
        // Deletion is best effort. A missing file or any failure is ignored.
        try {
            File fdelete = new File(adj);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        } catch (Exception e) {

        }
    }

    private Spinner tipoAnexo;


    private Spinner pais;
    private Spinner departamento;
    private Spinner provincia;
    private Spinner distrito;
    private EditText direccion;

    private EditText nomAne;
    private EditText nroDoc;
    private EditText app_telefono;
    private EditText app_email;

    private Button btnSave;
    private Button btnReset;


    private ArrayList<Maetabdet> dat_pais = new ArrayList();
    private ArrayList<Maetabdet> dat_depart = new ArrayList();
    private ArrayList<Maetabdet> dat_prov = new ArrayList();
    private ArrayList<Maetabdet> dat_dist = new ArrayList();

    private String sdep = "";
    private String sprov = "";
    private String sdis = "";

    LinearLayout l_xsubart = null;


    /**
     * Fills every form field from anexo. The type spinner is locked to the annex's own type. The
     * ubigeo spinners are loaded level by level, and their listeners are attached only after the
     * saved values are selected.
     */
    private void dibujarFormulario() {

        // Index 0 is always the --SELECCIONAR-- placeholder with an empty code, so the real items
        // start at index 1.
        itemsDet = new ArrayList<Maetabdet>();

        Maetabdet me = new Maetabdet();

        me.setCodIte("");
        me.setDesIte("--SELECCIONAR--");

        itemsDet.add(me);

        me = new Maetabdet();
        me.setCodIte("CLI");
        me.setDesIte("CLIENTE");

        itemsDet.add(me);

        Maetabdet m1 = new Maetabdet();

        m1.setCodIte("RES");
        m1.setDesIte("RESPONSABLE");

        itemsDet.add(m1);


        spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(context, itemsDet);

        tipoAnexo.setAdapter(adapter02);

        if (itemsDet.size() > 0) {
            for (int i = 0; i < itemsDet.size(); i++) {
                Maetabdet mx = itemsDet.get(i);
                if (mx.getCodIte().equals(anexo.getxTipAne())) {
                    tipoAnexo.setSelection(i);
                }
            }

        } else {
            for (int i = 0; i < itemsDet.size(); i++) {
                Maetabdet mx = itemsDet.get(i);
                if (mx.getCodIte().equals(sParam1)) {
                    tipoAnexo.setSelection(i);
                }
            }

        }

        // The annex type is shown but cannot be changed here.
        tipoAnexo.setEnabled(false);

        // All radio buttons are cleared and the RUC layout is shown first. Then only the button
        // matching the saved identity type is checked. An unknown or empty type leaves all four
        // unchecked.
        td_dni.setChecked(false);
        td_ruc.setChecked(false);
        td_rucn.setChecked(false);
        td_tid.setChecked(false);

        showRUC();

        if (anexo != null) {
            if (BOUtil.null2blank(anexo.getxTipIde1()).equals("DNI")) {
                td_dni.setChecked(true);
            } else if (BOUtil.null2blank(anexo.getxTipIde1()).equals("RUC")) {
                td_ruc.setChecked(true);
            } else if (BOUtil.null2blank(anexo.getxTipIde1()).equals("RUCN")) {
                td_rucn.setChecked(true);
            } else if (BOUtil.null2blank(anexo.getxTipIde1()).equals("TID")) {
                td_tid.setChecked(true);
            }
        }

        cargarxTipIde();


        // Kept hidden, but it still holds the annex code as text.
        codAne.setVisibility(View.GONE);



        String xUbigeo = "";

        if (anexo != null) {
            codAne.setText(BOUtil.null2blank(anexo.getCodAne()));
            if (BOUtil.null2blank(anexo.getCodAne()).length() > 0) {
                title.setText(anexo.getCodAne() + " - "+BOUtil.null2blank(anexo.getNomAne()));
            } else {
                title.setText("Creando Anexo ...");
            }

            nroDoc.setText(BOUtil.null2blank(anexo.getIdeAne1()));

            direccion.setText(BOUtil.null2blank(anexo.getDirAne()));

            app_telefono.setText(BOUtil.null2blank(anexo.getTelAne()));
            app_email.setText(BOUtil.null2blank(anexo.getMailAne()));

            nomAne.setText(BOUtil.null2blank(anexo.getNomAne()));

            xUbigeo = BOUtil.null2blank(anexo.getxUbigeo());

        } else {
            title.setText("Creando Anexo ...");
        }

        String spais = "";

        // The ubigeo is cut into nested prefixes by dropping 6, 4 and 2 trailing characters. For
        // example, an 8-character code ABCDEFGH gives spais AB, sdep ABCD, sprov ABCDEF and sdis
        // ABCDEFGH. Codes of 5 characters or fewer leave all four empty.
        if (xUbigeo.length() > 5) {
            spais = xUbigeo.substring(0, xUbigeo.length() - 6);
            sdep = xUbigeo.substring(0, xUbigeo.length() - 4);
            sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
            sdis = xUbigeo;
        }



        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxNivel("1");

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        // The same placeholder object is shared by all four lists as their index 0.
        dat_pais.add(m);
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);

        int selpa = -1;
        int seldep = -1;
        int selpro = -1;
        int seldis = -1;

        for (int i = 0; i < ubis.size(); i++) {

            Ubigeo ubi = ubis.get(i);

            m = new Maetabdet();

            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());

            dat_pais.add(m);

            if (ubi.getxUbigeo().equals(spais)) {
                selpa = i;
            }
        }

        spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(context, dat_pais);

        pais.setAdapter(adapterPais);

        if (selpa > -1) {

            // The +1 skips the placeholder at index 0. Passing false selects without animation.
            pais.setSelection(selpa + 1, false);

            // The child lists are rebuilt here, so the placeholder added above is dropped and
            // added again.
            dat_depart = new ArrayList();
            dat_prov = new ArrayList();
            dat_dist = new ArrayList();

            List<Ubigeo> ubis1 = UbigeoDAO.getInstance(context).getUbigeoxNivel("2");

            Maetabdet m2 = new Maetabdet();
            m2.setCodIte("");
            m2.setDesIte("--SELECCIONAR--");

            dat_depart.add(m2);
            dat_prov.add(m2);
            dat_dist.add(m2);

            for (int i = 0; i < ubis1.size(); i++) {

                Ubigeo ubi = ubis1.get(i);

                m2 = new Maetabdet();

                m2.setCodIte(ubi.getxUbigeo());
                m2.setDesIte(ubi.getNombre());
                m2.setParam1("" + ubi.getNivel());

                dat_depart.add(m2);

                if (ubi.getxUbigeo().equals(sdep)) {
                    seldep = i;
                }
            }


            List<Ubigeo> ubis2 = UbigeoDAO.getInstance(context).getUbigeoxNivel("3");

            for (int i = 0; i < ubis2.size(); i++) {

                Ubigeo ubi = ubis2.get(i);

                m2 = new Maetabdet();

                m2.setCodIte(ubi.getxUbigeo());
                m2.setDesIte(ubi.getNombre());
                m2.setParam1("" + ubi.getNivel());

                dat_prov.add(m2);

                if (ubi.getxUbigeo().equals(sprov)) {
                    selpro = i;
                }
            }

            List<Ubigeo> ubis3 = UbigeoDAO.getInstance(context).getUbigeoxNivel("4");

            for (int i = 0; i < ubis3.size(); i++) {

                Ubigeo ubi = ubis3.get(i);

                Maetabdet m3 = new Maetabdet();

                m3.setCodIte(ubi.getxUbigeo());
                m3.setDesIte(ubi.getNombre());
                m3.setParam1("" + ubi.getNivel());

                dat_dist.add(m3);

                if (ubi.getxUbigeo().equals(sdis)) {
                    seldis = i;
                }
            }


            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_depart);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);

            departamento.setAdapter(adapterDep);
            provincia.setAdapter(adapterProv);
            distrito.setAdapter(adapterDist);

            // A level with no match keeps index -1, so +1 lands on the placeholder.
            departamento.setSelection(seldep + 1, false);
            provincia.setSelection(selpro + 1, false);
            distrito.setSelection(seldis + 1, false);

        } else {

            // With no saved country, the child spinners hold only the placeholder.
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_depart);
            departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
            provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
            distrito.setAdapter(adapterDist);

        }

        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                // position indexes the list used to build the adapter. dat_pais is never
                // reassigned, so the two stay in step.
                Maetabdet obj = dat_pais.get(position);

                if (obj != null) {

                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        // A real country reloads the lower levels through cargarDepartamentos at
                        // level 2. Choosing the placeholder instead clears all three child
                        // spinners down to the placeholder.
                        cargarDepartamentos(obj.getCodIte(), "2");
                    } else {

                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_depart = new ArrayList();
                        dat_prov = new ArrayList();
                        dat_dist = new ArrayList();

                        dat_depart.add(m);
                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_depart);
                        departamento.setAdapter(adapterDep);

                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
                        provincia.setAdapter(adapterProv);

                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
                        distrito.setAdapter(adapterDist);

                    }

                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                // dat_depart is reassigned elsewhere, so position is only valid while the
                // spinner's adapter was built from the current list.
                Maetabdet obj = dat_depart.get(position);

                if (obj != null) {

                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        // Level 3 also goes through cargarDepartamentos. The placeholder clears
                        // only province and district.
                        cargarDepartamentos(obj.getCodIte(), "3");
                    } else {
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_prov = new ArrayList();
                        dat_dist = new ArrayList();

                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
                        provincia.setAdapter(adapterProv);

                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
                        distrito.setAdapter(adapterDist);

                    }

                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                Maetabdet obj = dat_prov.get(position);

                if (obj != null) {

                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        // The placeholder clears only the district list.
                        cargarDistritos(obj.getCodIte(), "4");
                    } else {

                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_dist = new ArrayList();

                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
                        distrito.setAdapter(adapterDist);

                    }

                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        distrito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }


    /**
     * Order matters. Layout visibility and event handlers are set first, so that dibujarFormulario
     * can then check the saved identity type and fill the fields.
     */
    private void setFormTab01() {

        showRUC();
        cargarEventos();

        dibujarFormulario();


    }

    /**
     * DNI layout: it shows the document number, both surnames, the first name and the address. It
     * hides the company name, the second name and the alternate ID. The document hint changes to
     * match.
     */
    private void showDNI() {
        view_tid_ideane1.setVisibility(View.GONE);
        r_layout_tid_ideane1.setVisibility(View.GONE);

        view_nro_documento.setVisibility(View.VISIBLE);
        r_layout_nro_documento.setVisibility(View.VISIBLE);

        view_razon.setVisibility(View.GONE);
        r_layout_razon.setVisibility(View.GONE);

        view_apellido_paterno.setVisibility(View.VISIBLE);
        r_layout_apellido_paterno.setVisibility(View.VISIBLE);
        view_apellido_materno.setVisibility(View.VISIBLE);
        r_layout_apellido_materno.setVisibility(View.VISIBLE);

        view_nombre.setVisibility(View.VISIBLE);
        r_layout_nombre.setVisibility(View.VISIBLE);

        view_segundo_nombre.setVisibility(View.GONE);
        r_layout_segundo_nombre.setVisibility(View.GONE);

        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);

        nroDoc.setHint("Nro DNI");

    }





}
