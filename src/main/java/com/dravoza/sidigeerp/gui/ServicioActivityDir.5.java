package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicioActivityDir extends BaseActivity {

    private AlertDialog alertPaquete;
    /**
     * Draws only the rows whose NumIte1 equals numIte, i.e. the recipe lines hanging under that
     * parent item, and reports whether any were found so the caller can tell if the item has a
     * recipe.
     */
    private boolean dibujarTablaReceta(TableLayout tableLayout, int numIte) {
        boolean tieneReceta = false;
        for (int i = 0; i < data_movdet.size(); i++) {
            final MovDet obj = data_movdet.get(i);
            if (obj.getNumIte1() != numIte) {
                // Nada...
            } else {
                tieneReceta = true;
                View tableRow = LayoutInflater.from(this).inflate(R.layout.table_row_item_vehiculo, null, false);

                TextView tvDesArt = (TextView) tableRow.findViewById(R.id.tvDesArtDoc);
                TextView tvCanTot = (TextView) tableRow.findViewById(R.id.tvCanTotDoc);
                TextView tvPreVta = (TextView) tableRow.findViewById(R.id.tvPreVtaDoc);
                TextView tvTotArt = (TextView) tableRow.findViewById(R.id.tvTotArtDoc);

                tvDesArt.setTextColor(Color.parseColor("#8c0823"));
                tvCanTot.setTextColor(Color.parseColor("#8c0823"));
                tvPreVta.setTextColor(Color.parseColor("#8c0823"));
                tvTotArt.setTextColor(Color.parseColor("#8c0823"));

                final CheckBox chkSel = (CheckBox) tableRow.findViewById(R.id.chkSel);
                Button btnRemove = (Button) tableRow.findViewById(R.id.btnRemove);
                chkSel.setVisibility(View.GONE);

                tvDesArt.setText(obj.getDesArt1());
                // The left padding of 60 indents recipe lines under their parent row.
                tvDesArt.setPadding(60, 0, 5, 0);
                tvCanTot.setText(String.valueOf(obj.getCanTot()));
                tvPreVta.setText("" + BOUtil.redondear(obj.getPreVta(), "2"));
                tvTotArt.setText("" + BOUtil.redondear(obj.getTotArt(), "2"));
                tableLayout.addView(tableRow);
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                final int finalI = i;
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

                int item = -1;
                // HashMap iteration order is unspecified, so with more than one selected key this
                // keeps an arbitrary one, not the most recent; with no keys item stays -1 and no
                // row is pre-checked.
                for (String key : itemSel.keySet()) {
                    item = Integer.parseInt(key);
                }

                if (item > -1) {
                    if (item == obj.getNumIte()) {
                        chkSel.setChecked(true);
                    }
                }

                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(ServicioActivityDir.this)
                                .setTitle("Eliminar Item")
                                .setMessage("¿ Desea eliminar el item seleccionado ?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finalI is the position in data_movdet captured when the
                                        // table was drawn; removing it shifts every later element
                                        // down, so the whole table is redrawn at once to refresh
                                        // the captured indexes.
                                        data_movdet.remove(finalI);
                                        dibujarTabla();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
                // The tag stores the list position, not NumIte, so it is only valid until
                // data_movdet changes.
                tvDesArt.setTag(i);
            }
        }

        return tieneReceta;
    }
    ArrayList<MovDet> data_movdet = new ArrayList<>();
    /**
     * Builds a detail line from an article and either appends it or, when replace is a valid
     * index, overwrites that position while keeping its existing NumIte. numIte > -1 marks the new
     * line as a recipe component of that parent item.
     */
    private void addMovet(Articulos obj, int numIte, int replace, String sCantot, String sPrecio) {
        MovDet movdet = new MovDet();
        if (numIte > -1) {
            // Cuando es una receta
            movdet.setNumIte1(numIte);
            int itemSel = -1;
            // Scans the whole list so that if several lines share the NumIte, the last match is
            // the one flagged.
            for (int i=0; i<data_movdet.size(); i++) {
                MovDet m = data_movdet.get(i);
                if (m.getNumIte() == numIte) {
                    itemSel = i;
                }
            }

            if (itemSel > -1) {
                MovDet m = data_movdet.get(itemSel);
                // V05 "R" marks the parent line as having recipe components.
                m.setV05("R");
                data_movdet.set(itemSel, m);
            }
        }

        movdet.setArtOrigen(obj);
        // NumIte is size + 1 at creation time; after removals this can repeat a number already in
        // the list, and the parent lookup above then matches the last such line.
        movdet.setNumIte(data_movdet.size() + 1);
        movdet.setCodSubAlm(obj.getCodSubAlm());
        movdet.setCodArt(obj.getCodArt());
        movdet.setDesArt1(obj.getDesArt());
        movdet.setCanTot(new Double("1"));
        if (obj.getPreVta() != null) {
            movdet.setPreVta(new Double(obj.getPreVta()));
        } else {
            movdet.setPreVta(new Double("0"));
        }
        if (obj.getImp01() != null) {
            movdet.setTotImp1(new Double(obj.getImp01()));
        } else {
            movdet.setTotImp1(new Double("0"));
        }
        movdet.setTotArt(new Double("0"));

        // This goes through null2blank while the TotImp1 branch above tests for null; both read
        // the same Imp01 value.
        movdet.setImp001(new Double(BOUtil.null2blank(obj.getImp01())));
        movdet.setDesArt1(obj.getDesArt());
        movdet.setV01(BOUtil.null2blank(obj.getV01()));

        // When an explicit quantity is given, price and totals are recomputed; otherwise quantity
        // stays 1 and TotArt stays 0. sPrecio is assumed non-null whenever sCantot is.
        if (sCantot != null) {
            // Rounds the tax rate up to six decimals before use, e.g. 18.0000001 becomes
            // 18.000001.
            DecimalFormat df = new DecimalFormat("#.######");
            df.setRoundingMode(RoundingMode.CEILING);

            Double igv = Double.parseDouble(df.format(movdet.getImp001()));
            movdet.setCanTot(new Double(sCantot));
            movdet.setPreVta(new Double(sPrecio));

            // Worked example: quantity 2, price 50, rate 18 gives tax 2*50*18/100 = 18 and total
            // 2*50*1.18 = 118.
            Double impuesto = (movdet.getCanTot() * movdet.getPreVta()) * igv / 100;
            Double totalInc = (movdet.getCanTot() * movdet.getPreVta()) * (1 + igv / 100);

            movdet.setTotImp1(impuesto);
            movdet.setTotArt(totalInc);
        }

        if (replace > -1) {
            MovDet tmp = data_movdet.get(replace);
            movdet.setNumIte(tmp.getNumIte());
            data_movdet.set(replace, movdet);
        } else {
            data_movdet.add(movdet);
        }

        dibujarTabla();
    }
    private AlertDialog.Builder dialogModal;

    private void mostrarFormularioMODAL(String pdf) throws JSONException {
        dialogModal = new AlertDialog.Builder(ServicioActivityDir.this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer, null);

        PDFView pdfView = (PDFView) alertLayout.findViewById(R.id.pdfView);
        Button btnShare = (Button) alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = (Button) alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = (Button) alertLayout.findViewById(R.id.btnImprimir);

        JSONObject oPDF = new JSONObject(pdf);
        // FileB64 holds the PDF bytes; the same decoded array is reused by the view, share and
        // open actions.
        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), 0);

        // Only the text before the first dot is kept as the base name, e.g. "factura.v2.pdf" gives
        // "factura".
        String[] fields = oPDF.getString("Filename").split("\\.");
        String nombre_archivo = fields[0];

        pdfView.fromBytes(decodedString).load();

        dialogModal.setView(alertLayout);
        alertPaquete = dialogModal.create();
        alertPaquete.show();

        // The window size is applied after show(), at the end of this method, because an
        // AlertDialog's window layout is set when it is shown.
        final int xwidth = (int) getResources().getDisplayMetrics().widthPixels * 1;
        final int xheight = (int) ((getResources().getDisplayMetrics().heightPixels) * .98);

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.dismiss();
            }
        });

        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Printing uses a separate FileB64Txt entry decoded as plain text, not the PDF
                    // bytes.
                    byte[] decodedString = Base64.decode(oPDF.getString("FileB64Txt"), 0);
                    printFormatoTXT(new String(decodedString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {
                    // Deletes the previous temp copy before writing a new one, so only one copy
                    // made here stays in Downloads; sTmpFileName must already be set or new File
                    // throws on null.
                    File file1 = new File(sTmpFileName);
                    file1.delete();
                    // createTempFile requires a prefix of at least three characters, so a very
                    // short file name makes this throw.
                    File file = File.createTempFile(nombre_archivo, ".PDF", storageDir);
                    sTmpFileName = file.getAbsoluteFile().toString();

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();

                    // Installs a default VM policy, replacing any StrictMode VM checks set earlier
                    // in the process.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this, BOUtil.SDGFileProvider, file);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                    shareIntent.setType("application/pdf");

                    startActivity(Intent.createChooser(shareIntent, "Compartir"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {
                    File file1 = new File(sTmpFileName);
                    file1.delete();
                    File file = File.createTempFile("" + nombre_archivo, ".PDF", storageDir);
                    sTmpFileName = file.getAbsoluteFile().toString();

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();

                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this, BOUtil.SDGFileProvider, file);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(mUri, "application/pdf");
                    // setFlags replaces rather than adds, so only FLAG_GRANT_READ_URI_PERMISSION
                    // is in effect after the next line.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        alertPaquete.getWindow().setLayout(xwidth, xheight);
    }

    private String sTmpFileName;
    /**
     * bFromDate true writes the picked date into fecven, false into fecent. The dialog opens on
     * the date parsed from fecha.
     */
    private void frmDateSelect(String fecha, Boolean bFromDate) {
        dialog = new AlertDialog.Builder(ServicioActivityDir.this);
        dialog.setTitle(null);
        dialog.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.layout_date, null);

        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);

        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d = null;
        try {
            d = sdf.parse(fecha);
        } catch (ParseException e2) {
            // Falls back to the project's own parser when fecha is not plain dd/MM/yyyy, after
            // stripping a dot format.
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha), null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);

        if (bFromDate == false) {
            // Reads the hour from fecent in 12-hour format with AM/PM; fecent must hold a
            // parseable date-time or dx is null.
            Date dx = BOUtil.strTodate(BOUtil.devolverPuntoFecha(fecent.getText().toString()), "dd/MM/yyyy hh:mm:ss a");
            calendar.set(Calendar.HOUR_OF_DAY, dx.getHours());
            calendar.set(Calendar.MINUTE, 0);
        }

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                hora.getSeconds();

                int mes = dp.getMonth();
                // DatePicker months are 0-based, so one is added for display, e.g. month 0 becomes
                // 1.
                mes += 1;

                String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();

                Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");

                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                if (bFromDate == true) {
                    fecven.setText(fecha);
                } else {
                    fecent.setText(fecha);
                }

                // hide keeps the dialog object alive, while Close dismisses it; both act on
                // alertPaquete, which is shared with the PDF dialog.
                alertPaquete.hide();
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.dismiss();
            }
        });

        // Calendar months are also 0-based, matching what updateDate expects, so no adjustment is
        // needed here.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);

        dialog.setView(alertLayout);
        alertPaquete = dialog.create();
        alertPaquete.show();
    }

    private ScrollView scrollMain;

    private AlertDialog.Builder dialog;
    private EditText fecent;
    private EditText fecven;
    private HashMap<String, String> itemSel = new HashMap<>();

    /**
     * Scrolls scrollMain so that v's top lines up with the top of the scroll view: the current
     * scroll offset plus v's screen y minus the scroll view's own y.
     */
    private void moveToElement(View v) {
        int[] spinnerLocation = { 0, 0 };
        int[] scrollLocation = { 0, 0 };

        v.getLocationOnScreen(spinnerLocation);
        scrollMain.getLocationInWindow(scrollLocation);

        int y = scrollMain.getScrollY();
        scrollMain.smoothScrollTo(0, spinnerLocation[1] + y - scrollLocation[1]);
    }
}
