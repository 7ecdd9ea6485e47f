/*
 * Shows one label as a Code 128 barcode image plus its text fields, built in code inside the
 * layout's root LinearLayout, and prints it on request. The label comes from the static
 * metalprenEtiqueta, which the caller sets before starting the screen. onCreate also reads the
 * string passed to PrintZebraNetwork.send from the table record looked up with key IpImpEti. The
 * print button runs ImprimirEtiqueta off the main thread; it stores the send result in code, and
 * 201 is reported as sent and anything else as not done.
 */
package com.dravoza.sidigeerp.gui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MetalprenEtiqueta;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.NetworkUtil;
import com.dravoza.sidigeerp.utils.PrintZebraNetwork;

public class EtiquetaPreviewActivity extends BaseActivity {

    /**
     * Set by the caller before the activity starts, because it is not passed in the intent.
     * It is null when Android recreates the screen after ending the process; onCreate then closes it.
     */
    static MetalprenEtiqueta metalprenEtiqueta;
    /**
     * Status from the last PrintZebraNetwork.send. It is static, so every instance shares it;
     * doInBackground sets it and onPostExecute reads it.
     */
    static int code;
    /**
     * Stays empty when no table record is found, and that empty string is still passed to send on
     * print.
     */
    private String impresora = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (metalprenEtiqueta == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_etiqueta_preview);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.activity_preview);


        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The barcode encodes the same IdCodUbi value that the first text line shows.
        layout.addView(renderBarCode(metalprenEtiqueta.getIdCodUbi()));
        layout.addView(textFactory("Codigo IdUbi : ", metalprenEtiqueta.getIdCodUbi()));
        layout.addView(textFactory("Codigo Doc.Gen :", metalprenEtiqueta.getCodDocGen()));
        layout.addView(textFactory("Codigo Ubi. : ", metalprenEtiqueta.getCodUbi()));
        layout.addView(textFactory("Descripcion de Art: ", metalprenEtiqueta.getDesArt()));
        layout.addView(textFactory("Cantidad : ", metalprenEtiqueta.getSaldo()));
        layout.addView(textFactory("Fecha Creacion : ", metalprenEtiqueta.getFecCreacion()));

        Button btn = new Button(this);
        // Weight 1 lets the button take the height left in the vertical layout.
        btn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        btn.setBackgroundColor(Color.parseColor("#fff3f3f3"));
        btn.setText("IMPRIMIR");
        btn.setTextSize(18);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and no task starts.
                if (NetworkUtil.isOnline(getApplicationContext())) {
                    new ImprimirEtiqueta().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Internet/WIFI No Disponible", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // onCreate returns before any click is handled, so impresora is set before
        // ImprimirEtiqueta can read it.
        Maetabdet obj_impresion = MaetabdetDAO.getInstance(this).getRegCodigo(Sesion.getInstance(this).getMaeTabApk(), "IpImpEti", "A");
        impresora = (obj_impresion != null) ? obj_impresion.getDesAux().trim() : "";


        layout.addView(btn);
        rootLayout.addView(layout);




    }

    /**
     * Builds one field as a bold caption, a line break and the value, parsed together as HTML; the
     * padding is in pixels.
     */
    private TextView textFactory(String model, String valores) {
        TextView txtview = new TextView(this);
        txtview.setTextSize(14f);
        txtview.setText(Html.fromHtml("<b>" + model + "</b><br>" + valores));
        txtview.setPadding(75, 5, 75, 5);
        return txtview;
    }


    /**
     * Encodes code into a 900 by 180 matrix and copies it into a bitmap, black for set cells. If
     * encoding fails, the ImageView gets a null bitmap and shows nothing, and the screen still
     * opens.
     */
    private ImageView renderBarCode(String code) {

        int w = 900, h = 180;

        Writer writer = new Code128Writer();

        Bitmap mBitmap = null;
        try {

            // Code 128 only accepts characters it can encode. Other input, or an empty code, raises
            // IllegalArgumentException, which is caught below with WriterException.
            BitMatrix bm = writer.encode(code, BarcodeFormat.CODE_128, w, h);
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            // At 900 by 180, building the screen makes 162,000 setPixel calls on the main thread.
            for (int i = 0; i < w; i++) {
                for (int j = 0; j < h; j++) {
                    mBitmap.setPixel(i, j, bm.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }


        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }


        ImageView img = new ImageView(this);
        img.setImageBitmap(mBitmap);
        img.setPadding(0, 10, 0, 15);

        return img;
    }

    private class ImprimirEtiqueta extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... aVoid) {
            // Runs on a background thread; the result goes into the static code because
            // doInBackground returns nothing.
            code = new PrintZebraNetwork().send(metalprenEtiqueta, impresora);
            return null;
        }



        @Override
        protected void onPostExecute(Void unused) {
            // 201 is the only value reported as success.
            if (code == 201) {
                Toast.makeText(getApplicationContext(), "Impresion Enviada", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Impresion No Realizada", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
