package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for building a service document from a list of detail lines, and for registering a
 * vehicle as a new article. Both are sent as JSON through the inner async tasks.
 */
public class ServicioActivityDir extends BaseActivity {

    private EditText codAne, nomAne, codAne02, nomAne02, numRea, mailane, telAne_codane, fecven, fecent,edt_descripcion,xsubart01,xsubart02,xsubart04,xsubart06,xsubart07,xsubart08,xsubart10;

    private RadioGroup monedaDocumento;
    private Spinner xconpag;


    private String param2, param3, sCfgMaetab;

    /**
     * Detail lines of the document. Top-level lines have NumIte1 == 0. A line with NumIte1 > 0
     * belongs to the top-level line whose NumIte equals it.
     */
    ArrayList<MovDet> data_movdet = new ArrayList<>();
    /**
     * Checked rows, keyed and valued by the NumIte of the line as a string.
     */
    private HashMap<String, String> itemSel = new HashMap<>();
    private Articulos servicio;

    /**
     * Sent unchanged as nV01. null2blank turns a null here into a blank.
     */
    private String sNv01 = "";

    /**
     * Validates the vehicle fields and posts them as a new article. Nothing is sent if any of the
     * checked fields is blank.
     */
    private void crearVehiculo() throws JSONException {

        // Fields are checked in this order, and only the first blank one is reported before
        // returning. Fields 03, 05 and 09 are never required.
        if (BOUtil.null2blank(xsubart01.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar MARCA.");
            return;
        }

        if (BOUtil.null2blank(xsubart02.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar MODELO.");
            return;
        }

        if (BOUtil.null2blank(xsubart04.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar AÑO.");
            return;
        }

        if (BOUtil.null2blank(xsubart10.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar PLACA.");
            return;
        }

        if (BOUtil.null2blank(xsubart06.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar CHASIS.");
            return;
        }

        if (BOUtil.null2blank(xsubart07.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar N° MOTOR.");
            return;
        }

        if (BOUtil.null2blank(xsubart08.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar COLOR.");
            return;
        }

        String DB = Sesion.getInstance(this).getDB();

        JSONObject jstotal = new JSONObject();
        jstotal.put("CODEMP", "E1");
        jstotal.put("DesArt", "Creado desde APK");
        // param3 is sent both as xTipAlm and as CodSubAlm.
        jstotal.put("xTipAlm", param3);

        jstotal.put("PreVta", "0");
        jstotal.put("TotArt", "0");
        jstotal.put("PrecMn", "0");
        jstotal.put("TotPrecMN", "0");
        jstotal.put("V01", "G");
        jstotal.put("Imp01", "0");

        jstotal.put("ValStk", false);
        jstotal.put("FlkAct", true);
        jstotal.put("CodSubAlm", param3);

        // Vehicle attributes go in as positions 01 to 10. The positions without an input field are
        // sent as empty strings, so the key set stays complete.
        JSONObject detCla = new JSONObject();
        detCla.put("xSubArt01", xsubart01.getText().toString());
        detCla.put("xSubArt02", xsubart02.getText().toString());
        detCla.put("xSubArt03", "");
        detCla.put("xSubArt04", xsubart04.getText().toString());
        detCla.put("xSubArt05", "");
        detCla.put("xSubArt06", xsubart06.getText().toString());
        detCla.put("xSubArt07", xsubart07.getText().toString());
        detCla.put("xSubArt08", xsubart08.getText().toString());
        detCla.put("xSubArt09", "");
        detCla.put("xSubArt10", xsubart10.getText().toString());

        jstotal.put("detCla", detCla);

        JSONArray ar = new JSONArray();

        // An empty attachment list is still sent, so the key is always present.
        jstotal.put("lstAdjunto", ar);

        new ServicioActivityDir.crearVechiculos(this, jstotal.toString()).execute();
    }

    /**
     * Returns the label of the checked currency radio button in upper case. Returns an empty
     * string when none is checked.
     */
    private String getMoneda() {
        String moneda = "";
        int selectedRadioButtonID = monedaDocumento.getCheckedRadioButtonId();
        if (selectedRadioButtonID != -1) {
            RadioButton selectedRadioButton = (RadioButton) findViewById(selectedRadioButtonID);

            moneda = selectedRadioButton.getText().toString().toUpperCase();
        }
        return moneda;
    }

    /**
     * Builds the header and detail JSON from the form and data_movdet, then posts it with
     * NuevoDocumento.
     */
    private void generarDocumento() throws JSONException {

        String DB = Sesion.getInstance(this).getDB();

        MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
        List<Maetabdet> xtipmov = maeTab.getMaeTabDetxCodigo(sCfgMaetab, "A", "xTipMov");

        JSONObject jstotal = new JSONObject();

        // xTipMov is omitted from the payload when the configuration table has no row for it.
        // Otherwise only the first row's DesAux is used.
        if (xtipmov != null && xtipmov.size() > 0) {
            jstotal.put("xTipMov", xtipmov.get(0).getDesAux());
        }

        jstotal.put("CODEMP", "E1");
        jstotal.put("CodDoc", param2);
        jstotal.put("CodAne", BOUtil.null2blank(codAne.getText().toString()));
        jstotal.put("nomAne", BOUtil.null2blank(nomAne.getText().toString()));
        jstotal.put("codAne02", BOUtil.null2blank(codAne02.getText().toString()));
        jstotal.put("nomAne02", BOUtil.null2blank(nomAne02.getText().toString()));

        // Assumes the spinner adapter holds Maetabdet items and that one is selected.
        Maetabdet conPag = (Maetabdet) xconpag.getSelectedItem();

        jstotal.put("xConPag", BOUtil.null2blank(conPag.getCodIte()));

        jstotal.put("numRea", BOUtil.null2blank(numRea.getText().toString()));
        jstotal.put("mailAne", BOUtil.null2blank(mailane.getText().toString()));
        jstotal.put("TelAne", BOUtil.null2blank(telAne_codane.getText().toString()));

        jstotal.put("FecVen", BOUtil.null2blank(fecven.getText().toString()));
        jstotal.put("fecent", BOUtil.null2blank(fecent.getText().toString()));

        jstotal.put("Commem", BOUtil.null2blank(edt_descripcion.getText().toString()));

        jstotal.put("TotImp2", "0");
        jstotal.put("xTipMon", getMoneda());
        jstotal.put("RefInt", "0");
        jstotal.put("nV01", BOUtil.null2blank( sNv01));

        JSONArray detallePedido = new JSONArray();

        Double sAmountSubTotal = new Double("0");
        Double sAmountTax = new Double("0");
        Double sAmountTotal = new Double("0");

        // Every line is sent, including child lines, which are hidden in the table.
        for (int i = 0; i < data_movdet.size(); i++) {

            MovDet obj = (MovDet) data_movdet.get(i);
            JSONObject item = new JSONObject();

            item.put("CanTot", obj.getCanTot());
            item.put("CodArt", obj.getCodArt());
            item.put("CodDoc", param2);
            item.put("CodSubAlm", obj.getCodSubAlm());
            item.put("DesArt1", obj.getDesArt1());
            item.put("Imp001", obj.getImp001());
            item.put("Imp002", "0");
            item.put("IngSal", "");

            // Pads to at least two digits: 3 becomes "03", and 123 stays "123".
            item.put("NumIte", String.format("%02d", obj.getNumIte()));

            // NumIte1 is sent only for child lines, padded the same way, and links them to their
            // parent NumIte.
            if(obj.getNumIte1()>0){
                item.put("NumIte1", String.format("%02d", obj.getNumIte1()));
            }

            item.put("V01", "G");
            item.put("V05",  BOUtil.null2blank(  obj.getV05()));

            DecimalFormat df = new DecimalFormat("#.######");
            df.setRoundingMode(RoundingMode.CEILING);


            Double igv = obj.getImp001();

            Double precio = new Double(obj.getPreVta());
            // Takes out the tax included in PreVta. For example, a price of 118 at a rate of 18
            // gives 118 / 1.18 = 100.
            Double totart = (precio * (1) / ((igv / 100) + 1));

            // Applies the rate to PreVta as given. For example, a price of 100 at a rate of 18
            // gives 18.
            Double TOTIMP1 = ((new Double(obj.getPreVta()) * (igv / 100)));


            item.put("IMP001", String.valueOf(obj.getImp001()));
            item.put("PreVta", String.valueOf(obj.getPreVta()));
            item.put("TotImp1", String.valueOf(TOTIMP1));
            item.put("TOTART", String.valueOf(totart));

            JSONObject oCla = BOUtil.getClasificadorDinamico(obj.getArtOrigen());

            // Added only when a classifier exists for the line's origin article, so the key is
            // absent otherwise.
            if(oCla!=null){
                item.put("ClasificadorDinamico", BOUtil.getClasificadorDinamico(obj.getArtOrigen()));
            }

            // Running sums over all lines. They start at 0, so an empty list sends zero totals.
            sAmountSubTotal = sAmountSubTotal + obj.getPreVta();
            sAmountTax = sAmountTax + TOTIMP1;
            sAmountTotal = sAmountTotal + totart;

            detallePedido.put(item);

        }

        jstotal.put("SubTot", sAmountSubTotal);
        jstotal.put("TotDoc", sAmountTax);
        jstotal.put("TotImp1", sAmountTotal);

        jstotal.put("lstDetalle", detallePedido);

        ServicioActivityDir.NuevoDocumento obj = new ServicioActivityDir.NuevoDocumento(this, jstotal);
        obj.execute();
    }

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
     * Creates an empty jpg in the app's external pictures directory for slot index. It records its
     * path and name prefix in the matching field pair.
     */
    private File createImageFile(int index) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts generated characters between prefix and suffix. The stored
        // currentFileName is therefore only the prefix, not the actual file name.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        if (index == 1) {
            // Only indexes 1 to 10 are recorded. Any other index still creates the file, but no
            // field points to it.
            currentPhotoPath1 = image.getAbsolutePath();
            currentFileName1 = imageFileName;
        } else if (index == 2) {
            currentPhotoPath2 = image.getAbsolutePath();
            currentFileName2 = imageFileName;
        } else if (index == 3) {
            currentPhotoPath3 = image.getAbsolutePath();
            currentFileName3 = imageFileName;
        } else if (index == 4) {
            currentPhotoPath4 = image.getAbsolutePath();
            currentFileName4 = imageFileName;
        } else if (index == 5) {
            currentPhotoPath5 = image.getAbsolutePath();
            currentFileName5 = imageFileName;
        } else if (index == 6) {
            currentPhotoPath6 = image.getAbsolutePath();
            currentFileName6 = imageFileName;
        } else if (index == 7) {
            currentPhotoPath7 = image.getAbsolutePath();
            currentFileName7 = imageFileName;
        } else if (index == 8) {
            currentPhotoPath8 = image.getAbsolutePath();
            currentFileName8 = imageFileName;
        } else if (index == 9) {
            currentPhotoPath9 = image.getAbsolutePath();
            currentFileName9 = imageFileName;
        } else if (index == 10) {
            currentPhotoPath10 = image.getAbsolutePath();
            currentFileName10 = imageFileName;
        }
        return image;
    }


    /**
     * Launches the camera to write into a new file for slot index. Nothing happens if no camera
     * app resolves the intent or the file cannot be created.
     */
    private void dispatchTakePictureIntent(int index) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go

            File photoFile = null;
            try {

                photoFile = createImageFile(index);
            } catch (IOException ex) {

                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared by the app, or getUriForFile
                // throws.
                Uri photoURI = FileProvider.getUriForFile(this, "com.dravoza.sidigeerp.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                // The slot index doubles as the request code, so the result handler can tell which
                // photo slot was filled.
                startActivityForResult(takePictureIntent, index);
            }
        }
    }


    /**
     * Decodes the photo scaled down to the view's current size and shows it. The view must already
     * be laid out for its width and height to be meaningful.
     */
    private Bitmap getPic(String mCurrentPhotoPath, ImageView imageView) {
        // Get the dimensions of the View
        int targetW = imageView.getWidth();
        int targetH = imageView.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        imageView.setImageBitmap(bitmap);
        return bitmap;
    }


    /**
     * Shows a single placeholder row prompting for a vehicle, with the selection and remove
     * controls hidden.
     */
    private void dibujarTablaVacia() {
        TableLayout tableLayoutDet = findViewById(R.id.tableLayoutDet);
        tableLayoutDet.removeAllViews();
        View tableRow = LayoutInflater.from(this).inflate(R.layout.table_row_item_vehiculo, null, false);

        TextView tvDesArt = tableRow.findViewById(R.id.tvDesArtDoc);
        TextView tvCanTot = tableRow.findViewById(R.id.tvCanTotDoc);
        TextView tvPreVta = tableRow.findViewById(R.id.tvPreVtaDoc);
        TextView tvTotArt = tableRow.findViewById(R.id.tvTotArtDoc);
        tvDesArt.setTypeface(Typeface.DEFAULT_BOLD);
        tvCanTot.setTypeface(Typeface.DEFAULT_BOLD);
        tvPreVta.setTypeface(Typeface.DEFAULT_BOLD);
        tvTotArt.setTypeface(Typeface.DEFAULT_BOLD);
        tvDesArt.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvCanTot.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvPreVta.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvTotArt.setTextColor(getResources().getColor(R.color.colorPrimary));

        RelativeLayout layout = tableRow.findViewById(R.id.acciones);

        View row01 = tableRow.findViewById(R.id.row01);

        CheckBox chkSel = tableRow.findViewById(R.id.chkSel);

        Button btnRemove = tableRow.findViewById(R.id.btnRemove);

        btnRemove.setVisibility(View.GONE);
        chkSel.setVisibility(View.GONE);

        row01.setVisibility(View.GONE);

        // The placeholder row always takes id 0.
        tableRow.setId(0);
        tvDesArt.setText("Seleccionar vehiculo.");
        tvDesArt.setPadding(40, 0, 5, 0);

        tableLayoutDet.addView(tableRow);
    }

    /**
     * Rebuilds the table from data_movdet. Only top-level lines get their own row here. Child
     * lines are drawn by dibujarTablaReceta right after their parent.
     */
    private void dibujarTabla() {
        TableLayout tableLayoutDet = findViewById(R.id.tableLayoutDet);
        tableLayoutDet.removeAllViews();

        int count = 0;
        for (int i = 0; i < data_movdet.size(); i++) {
            MovDet obj = (MovDet) data_movdet.get(i);

            if (obj.getNumIte1() == 0) {

                View tableRow = LayoutInflater.from(this).inflate(R.layout.table_row_item_vehiculo, null, false);

                TextView tvDesArt = tableRow.findViewById(R.id.tvDesArtDoc);
                TextView tvCanTot = tableRow.findViewById(R.id.tvCanTotDoc);
                TextView tvPreVta = tableRow.findViewById(R.id.tvPreVtaDoc);
                TextView tvTotArt = tableRow.findViewById(R.id.tvTotArtDoc);
                tvDesArt.setTypeface(Typeface.DEFAULT_BOLD);
                tvCanTot.setTypeface(Typeface.DEFAULT_BOLD);
                tvPreVta.setTypeface(Typeface.DEFAULT_BOLD);
                tvTotArt.setTypeface(Typeface.DEFAULT_BOLD);
                tvDesArt.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvCanTot.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvPreVta.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvTotArt.setTextColor(getResources().getColor(R.color.colorPrimary));

                RelativeLayout layout = tableRow.findViewById(R.id.acciones);

                View row01 = tableRow.findViewById(R.id.row01);

                CheckBox chkSel = tableRow.findViewById(R.id.chkSel);

                Button btnRemove = tableRow.findViewById(R.id.btnRemove);

                // The row of the article held in servicio cannot be selected or removed from here.
                if (servicio != null) {
                    if (servicio.getCodArt().equals(obj.getCodArt())) {
                        btnRemove.setVisibility(View.GONE);
                        chkSel.setVisibility(View.GONE);

                        row01.setVisibility(View.GONE);
                    }
                }


                if (obj.getNumIte1() > 0) {
                    row01.setVisibility(View.GONE);
                }

                // The view id counts only drawn rows, while the tag holds the index into
                // data_movdet.
                tableRow.setId(count);
                tvDesArt.setText(obj.getDesArt1());

                if (obj.getNumIte1() > 0) {
                    tvDesArt.setPadding(60, 0, 5, 0);
                } else {
                    tvDesArt.setPadding(16, 0, 5, 0);
                }

                tvCanTot.setText(String.valueOf(obj.getCanTot()));
                tvPreVta.setText("" + BOUtil.redondear(obj.getPreVta(), "2"));
                tvTotArt.setText("" + BOUtil.redondear(obj.getTotArt(), "2"));

                tableLayoutDet.addView(tableRow);

                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                // Captured index into data_movdet at draw time. It stays valid because every
                // removal redraws the whole table.
                int finalI = i;
                chkSel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chkSel.isChecked()) {
                            itemSel.put("" + obj.getNumIte(), "" + obj.getNumIte());
                        } else {
                            itemSel.remove("" + obj.getNumIte());
                        }
                    }

                });

                // After the loop, item holds whichever key the map iterates last.
                int item = -1;
                for (String key : itemSel.keySet()) {
                    item = Integer.parseInt(key);
                }

                if (item > -1 && item == obj.getNumIte()) {
                    chkSel.setChecked(true);
                }


                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(ServicioActivityDir.this)
                                .setTitle("Eliminar Item")
                                .setMessage("¿ Desea eliminar el item seleccionado ?")

                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Continue with delete operation
                                        MovDet x = data_movdet.get(finalI);

                                        if (servicio != null) {
                                            if (x.getCodArt().equals(servicio.getCodArt())) {
                                                servicio = null;
                                            }
                                        }

                                        // Collects the chosen line and every child whose NumIte1
                                        // points at it, then removes them in one pass. This avoids
                                        // changing the list while iterating over it.
                                        List<MovDet> borrar = new ArrayList<>();
                                        for (int z = 0; z < data_movdet.size(); z++) {
                                            MovDet y = data_movdet.get(z);
                                            if (y.getNumIte1() == x.getNumIte()) {
                                                borrar.add(y);
                                            }

                                            if (y.getNumIte() == x.getNumIte()) {
                                                borrar.add(y);
                                            }
                                        }
                                        if (borrar.size() > 0) {
                                            data_movdet.removeAll(borrar);
                                        }

                                        // Redraw so that the captured indexes and ids match the
                                        // shortened list.
                                        dibujarTabla();
                                    }
                                })

                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }

                });


                tvDesArt.setTag(i);
                count++;

                dibujarTablaReceta(tableLayoutDet,obj.getNumIte());
            }
        }
    }

}
