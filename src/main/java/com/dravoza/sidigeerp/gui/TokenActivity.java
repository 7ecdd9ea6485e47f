/*
 * Shows the signed-in user's access token fetched from the server. A background task calls the
 * token endpoint and parses the session JSON for the token value, the user, and the start and end
 * times. On the main thread it then fills the text views, draws the token as a QR image and starts
 * a countdown to the end time. The end date is an activity field that the task writes and the
 * timer reads on every tick; the timer is kept so onDestroy can stop it. Long-pressing the short
 * token, the full token or the QR copies the full token text.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.EmpresasDAO;
import com.dravoza.sidigeerp.dao.ServiciosDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenActivity extends BaseActivity {

    private TextView tvTimeCount, tvToken, valor_token, tvUsuario, tvInicio, tvFin;

    private ImageView qr;

    //Contador
    private ProgressBar progressbar;
    /**
     * Created only once the token has arrived and null until then, which is why onDestroy checks
     * it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Both dates start as the screen's creation time and are replaced by the server's start and
     * end once the response parses; a JSON error before they are assigned leaves them at creation
     * time, so the countdown gets a duration at or below zero.
     */
    private Date fechaInicio = new Date();
    private Date fechaFinal = new Date();

    //Fin de Contador

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_token);
        this.progressbar = findViewById(R.id.progressbar);
        this.tvTimeCount = findViewById(R.id.tvTimeCount);
        this.tvToken = findViewById(R.id.tvToken);
        this.tvUsuario = findViewById(R.id.usuario);
        this.tvInicio = findViewById(R.id.inicio);
        this.tvFin = findViewById(R.id.fin);
        this.qr = findViewById(R.id.qr);

        this.valor_token = (TextView) findViewById(R.id.valor_token);
        // Copies tvToken's full text rather than this view's shortened one; the same handler is
        // set on tvToken and on the QR image below.
        this.valor_token.setOnLongClickListener(view -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("", tvToken.getText().toString());
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(TokenActivity.this, "Token copiado", Toast.LENGTH_SHORT).show();
            return false;
        });

        this.tvToken .setOnLongClickListener(view -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("", tvToken.getText().toString());
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(TokenActivity.this, "Token copiado", Toast.LENGTH_SHORT).show();
            return false;
        });

        this.qr.setOnLongClickListener(view -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("", tvToken.getText().toString());
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(TokenActivity.this, "Token copiado", Toast.LENGTH_SHORT).show();
            return false;
        });


        getIntent().getExtras();

        // Starts at 0 on a 0 to 100 scale until onPostExecute sets the maximum derived from the
        // token lifetime.
        progressbar.setMax(100);
        progressbar.setProgress(0);
        progressbar.setSecondaryProgress(0);

        // Runs the request off the main thread; the views are filled only in onPostExecute.
        new refreshTabDocRest(this).execute();


    }

    /**
     * Fetches and parses the token in doInBackground and keeps the parsed text in its own fields,
     * so that onPostExecute can put it on screen from the main thread.
     */
    private class refreshTabDocRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;

        private ProgressDialog dialog;

        private String minutos = "";
        private String token = "";
        private long diferencia = 0;

        private String usuario = "";
        private String inicio = "";
        private String fin = "";

        public refreshTabDocRest(Context context) {
            mContext = context;

            // Created with the activity context, shown in onPreExecute and not cancelable, so the
            // user waits until the request ends.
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
        protected Void doInBackground(Void... params) {

            String url = Sesion.getInstance(mContext).getUserREST();
            // Turns the session's REST address into the token endpoint; replaceAll treats the
            // segment name as a regular expression and replaces every match.
            url = url.replaceAll("entornoERP", "obtenertoken");

            SiMaeUsu oUsuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            EmpresasDAO.getInstance(mContext).getEmpresa();
            String srvId = Sesion.getInstance(mContext).getIdSrv();
            Servidor oSv = ServiciosDAO.getInstance(mContext).getServidor(srvId);

            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, oUsuario)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(oUsuario.getCodUsu())
                    .password(oUsuario.getPasUsu())
                    .ten("1")
                    .build();

            // The reply is read back below through getRpta; the server's RUC is sent with the
            // request.
            sh.obtenerToken(url, oSv.getRUC());

            try {
                // Expects sesion.token with valor, inicio and fin, and sesion.usuario with
                // codigoERP and nombre; a missing key throws JSONException, which stops parsing
                // and leaves the remaining fields at their empty defaults.
                JSONObject obj = new JSONObject(sh.getRpta());
                JSONObject oSesion = obj.getJSONObject("sesion");
                JSONObject oToken = oSesion.getJSONObject("token");
                JSONObject oUsuario2 = oSesion.getJSONObject("usuario");

                String sInicio = oToken.getString("inicio");
                String sFin = oToken.getString("fin");
                // Keeps only the text before the first dot, so the rest matches the pattern
                // yyyyMMdd HH:mm:ss used below.
                sInicio = sInicio.split("\\.")[0];
                sFin = sFin.split("\\.")[0];

                // Shown as the ERP code in square brackets followed by the name.
                usuario = "[" + oUsuario2.getString("codigoERP") + "] " + oUsuario2.getString("nombre");
                inicio = sInicio;
                fin = sFin;

                Date dInicio = BOUtil.getDateFromStr(sInicio, "yyyyMMdd HH:mm:ss");
                Date dFin = BOUtil.getDateFromStr(sFin, "yyyyMMdd HH:mm:ss");

                fechaInicio = dInicio;
                fechaFinal = dFin;

                System.out.println(dInicio);
                System.out.println(dFin);

                // Token lifetime in milliseconds. The divisions below split it into whole days,
                // hours and minutes, each step working on the remainder of the one before. For
                // 93,600,000 ms this gives 1 day with 7,200,000 left, then 2 hours and 0 minutes,
                // shown as 01 Días, 02 Horas, 00 Min.
                diferencia = dFin.getTime() - dInicio.getTime();
                TimeUnit time = TimeUnit.DAYS;
                long difference = diferencia;

                long diffMinutes = (difference / 1000) / 60;
                long diffHours = diffMinutes / 60;
                long diffDays = diffHours / 24;

                long segundo = 1000;
                long minuto = segundo * 60;
                long hora = minuto * 60;
                long dia = hora * 24;

                long dias = diferencia / dia;
                diferencia = diferencia % dia;

                long horas = diferencia / hora;
                diferencia = diferencia % hora;

                long mins = diferencia / minuto;
                diferencia = diferencia % minuto;

                long segundos = diferencia / segundo;

                token = oToken.getString("valor");
                minutos = " " + String.format("%02d", dias) + " Días \n " + String.format("%02d", horas) + " Horas \n " + String.format("%02d", mins) + " Min.";
                System.out.println(minutos);

                // Picks the bar scale by the largest unit present: 30 when the lifetime is a day
                // or more, 24 for hours, otherwise 60.
                if (dias > 0) {
                    totalProgress = 30;
                } else if (horas > 0) {
                    totalProgress = 24;
                } else {
                    totalProgress = 60;
                }

            } catch (JSONException e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            // A screen closed or rotated before the token came gets no views filled nor countdown.
            if (isDestroyed()) return;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            tvTimeCount.setText("" + minutos);
            tvToken.setText("" + token);
            tvUsuario.setText("Usuario: " + usuario);
            tvInicio.setText("Inicio: " + inicio);
            tvFin.setText("Fin: " + fin);

            // Shows at most the first 80 characters and always adds an ellipsis: a 200-character
            // token shows 80, a 10-character one shows all 10.
            valor_token.setText(token.substring(0, Math.min(80, token.length())) + "...");

            // This scale lasts only until the timer's first tick, which switches the bar to a 0 to
            // 100 percentage.
            progressbar.setMax(totalProgress);
            progressbar.setProgress(0);
            progressbar.setSecondaryProgress(0);

            try {
                MultiFormatWriter mWriter = new MultiFormatWriter();
                // On a WriterException, or an empty token (the request failed), the QR image is
                // left unchanged.
                BitMatrix mMatrix = mWriter.encode(token, BarcodeFormat.QR_CODE, 148, 148);
                BarcodeEncoder mEncoder = new BarcodeEncoder();
                Bitmap mBitmap = mEncoder.createBitmap(mMatrix); //creating bitmap of code
                qr.setImageBitmap(mBitmap); //Setting generated QR code to imageView

            } catch (WriterException | IllegalArgumentException e) {
            }

            // The duration comes from the server's end time minus the device clock, so clock skew
            // shifts the countdown; a past end time gives a non-positive duration. It is kept to be
            // cancelled when the screen is destroyed.
            countDownTimer = new CountDownTimer(fechaFinal.getTime() - System.currentTimeMillis(), 3000) {
                // On each tick the remaining time is recomputed from the device clock rather than
                // from millisUntilFinished, using the same split into days, hours and minutes as
                // the background task.
                public void onTick(long millisUntilFinished) {
                    System.out.println("Actualizando " + new Date());

                    long segundo = 1000;
                    long minuto = segundo * 60;
                    long hora = minuto * 60;
                    long dia = hora * 24;

                    long difference = fechaFinal.getTime() - new Date().getTime();

                    long dias = difference / dia;
                    difference = difference % dia;

                    long horas = difference / hora;
                    difference = difference % hora;

                    long mins = difference / minuto;
                    difference = difference % minuto;

                    long segundos = difference / segundo;

                    minutos = " " + String.format("%02d", dias) + " Días \n " + String.format("%02d", horas) + " Horas \n " + String.format("%02d", mins) + " Min.";
                    tvTimeCount.setText("" + minutos);

                    int progreso = 0;
                    // Remaining time as a percentage of the same three scales, 30 days, 24 hours
                    // or 60 minutes. With 3 days 12 hours left, (3 + 12/24) / 30 × 100 = 11.67,
                    // cast to 11; with 6 hours left, 6/24 × 100 = 25; with 45 minutes left, 75.
                    if (dias > 0) {
                        progreso = (int) ((dias + (horas / 24f)) / 30f * 100);
                    } else if (horas > 0) {
                        progreso = (int) (horas / 24f * 100);
                    } else {
                        progreso = (int) (mins / 60f * 100);
                    }

                    System.out.println("####################");
                    System.out.println(totalProgress + "");
                    System.out.println(progreso + "");

                    progressbar.setMax(100);
                    progressbar.setProgress(progreso);
                }

                // Nothing runs at the end, so the text and bar keep the values from the last tick.
                public void onFinish() {
                }
            };

            countDownTimer.start();


        }

        /**
         * Bar maximum chosen in doInBackground from the token lifetime; it stays 0 if parsing
         * fails before that point.
         */
        int totalProgress = 0;


    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so they no longer write to the views of a destroyed screen.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true lets the options menu be shown.
        return true;
    }
}
