/*
 * Background Service that polls a server at a fixed interval for pending responses and posts a
 * system notification when the local store reports any. onStartCommand starts one thread that
 * launches a fresh leerEnviosWS task every BOUtil.sLastTimeTask milliseconds. Each task reads a
 * ProRspEnv configuration row and fetches JSON from the reports endpoint. It then rewrites the
 * ProRspEnvDAO table and reads its counter. In onPostExecute it builds the notification text from
 * the configuration and the last record received. onDestroy interrupts the thread, which ends the
 * loop.
 */
package com.dravoza.sidigeerp.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.ProRspEnv;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.ProRspEnvDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.NotificacionesActivity;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskService extends Service {
    /**
     * Passed to the builder, but the channel is switched to NOTIFICATION_CHANNEL_ID before the
     * notification is built.
     */
    private static final String default_notification_channel_id = "default";
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    /**
     * Kept so repeated starts can detect a live poller and so onDestroy can interrupt it.
     */
    private Thread mPollThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only one endless polling thread runs at a time; onDestroy interrupts it, and the loop
        // ends when InterruptedException is caught.
        if (mPollThread != null && mPollThread.isAlive()) {
            return super.onStartCommand(intent, flags, startId);
        }
        Thread mythread = new Thread(() -> {
            // A new task is created on each pass because an AsyncTask instance can be executed
            // only once.
            while (true) {
                try {
                    leerEnviosWS mleerEnviosWS = new leerEnviosWS(getApplicationContext());
                    mleerEnviosWS.execute();
                    // An interrupt during the sleep lands in the catch below, and the return ends
                    // the thread.
                    Thread.sleep(BOUtil.sLastTimeTask);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
        mythread.start();
        mPollThread = mythread;
        return super.onStartCommand(intent, flags, startId);
    }

    public class leerEnviosWS extends AsyncTask<Void, Void, Void> {
        private Maetabdet mProRspEnv;
        /**
         * Set in doInBackground and read in onPostExecute, where they decide whether a
         * notification is posted and which count it shows.
         */
        private boolean mostrarNotificacion = false;
        private int contadorNotificaciones = 0;
        private ArrayList<ProRspEnv> lstData = new ArrayList<ProRspEnv>();
        private Context context;

        leerEnviosWS(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Expects a "tabdoc" array and converts each element with ProRspEnv.Json2Object into
         * lstData. If anything arrived, old rows are removed, the new ones are inserted and the
         * DAO counter is read, and a positive counter enables the notification. JSON and SQL
         * errors are swallowed silently.
         */
        private void procesarJson(String jsonStr) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONArray tabDocs = json.getJSONArray("tabdoc");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    lstData.add(ProRspEnv.Json2Object(c));
                }
                if (lstData.size() > 0) {
                    String DB = Sesion.getInstance(context).getDB();
                    ProRspEnvDAO proRspEnvDAO = new ProRspEnvDAO(context, DB);
                    proRspEnvDAO.borrarHistorico();
                    proRspEnvDAO.insert(lstData);
                    contadorNotificaciones = proRspEnvDAO.getContador();
                    if (contadorNotificaciones > 0) {
                        mostrarNotificacion = true;
                    }
                }
            } catch (JSONException | SQLException e) {
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The configuration comes first from the global settings under "ProRspEnv". If
                // that is absent, it comes from the table code given by Sesion, using key
                // "ProRspEnv" and "A".
                mProRspEnv = MaetabdetDAO.getInstance(context).getCfgGlobal("ProRspEnv");
                if (mProRspEnv == null)
                    mProRspEnv = MaetabdetDAO.getInstance(context).getRegCodigo(Sesion.getInstance(context).getMaeTabApk(), "ProRspEnv", "A");
                // Both parameters are required: Param1 is passed to fetch as the board identifier,
                // and Param2 names the query parameter that carries the user code.
                if (mProRspEnv == null || BOUtil.null2blank(mProRspEnv.getParam1()).length() <= 0 || BOUtil.null2blank(mProRspEnv.getParam2()).length() <= 0)
                    return null;
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                // For example, Param2 "usr" and user code "ABC" produce the reports base URL
                // followed by "?usr=ABC".
                String url = Sesion.getInstance(context).getServerReportesRest() + "?" + mProRspEnv.getParam2() + "=" + siMaeUsu.getCodUsu();
                HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                String jsonStr = sh.fetch(url, mProRspEnv.getParam1());
                // "hh" gives a 12-hour clock; the timestamp is used only in the log lines below.
                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
                String timeStamp = dateFormat.format(new Date());
                if (jsonStr != null && jsonStr.length() > 0) {
                    procesarJson(jsonStr);
                }
                System.out.println("######################## TAREA ########################");
                System.out.println("Ultima consulta " + timeStamp + " tablero: " + mProRspEnv.getParam1() + " contador: " + contadorNotificaciones);
                System.out.println("########################       ########################");

            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            enviarNotificacion();
        }

        /**
         * Runs only when a configuration was found and the counter was positive. In that case
         * lstData is non-empty, because the flag is set only after rows were added.
         */
        private void enviarNotificacion() {
            if (mProRspEnv != null && mostrarNotificacion) {
                // The title template replaces {Nro} with the counter; for example, "{Nro}
                // pendientes" with a count of 4 becomes "4 pendientes".
                String titulo = BOUtil.null2blank(mProRspEnv.getDesAux1()).replace("{Nro}", "" + contadorNotificaciones);
                String mensaje = BOUtil.null2blank(mProRspEnv.getDesAux());
                // {CodDoc} and {NumDoc} are filled from the last record of this poll.
                mensaje = mensaje.replace("{CodDoc}", lstData.get(lstData.size() - 1).getCodDoc());
                mensaje = mensaje.replace("{NumDoc}", lstData.get(lstData.size() - 1).getNumDoc());


                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context, default_notification_channel_id)
                                .setSmallIcon(R.drawable.ic_notification)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.sidigeweb))
                                .setContentTitle(titulo)
                                .setContentText(mensaje)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensaje));

                if (mProRspEnv != null) {
                    Intent nuevoIntent = new Intent(context, NotificacionesActivity.class);
                    nuevoIntent.putExtra("CodOpc", mProRspEnv.getDesAux1());
                    // El pending Intent se encarga de generar el intent en un momento posterior
                    // en el tiempo y puede reutilizarse mas de una sola vez.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, nuevoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(contentIntent);
                }
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();

                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                assert mNotificationManager != null;
                // Creating a channel whose id already exists reuses that channel, so calling this
                // on every notification is harmless.
                mNotificationManager.createNotificationChannel(notificationChannel);
                assert mNotificationManager != null;
                // The id is the current time cut to an int, so each poll posts a separate
                // notification instead of replacing the previous one.
                mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
            }
        }
    }

    @Override
    public void onDestroy() {
        // The interrupt wakes the thread from its sleep, and its catch block ends the loop.
        if (mPollThread != null) {
            mPollThread.interrupt();
            mPollThread = null;
        }
        super.onDestroy();
    }
}
