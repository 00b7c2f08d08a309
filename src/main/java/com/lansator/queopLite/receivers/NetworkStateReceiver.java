/*
 * Uploads stored survey answers one at a time whenever connectivity allows, retrying on a timer
 * otherwise. Connectivity broadcasts and timer ticks both enter subirRespuesta, which rechecks the
 * network, may restart Wi-Fi when offline, and starts an upload task unless one is already
 * running. Each successful upload records the server's value and immediately tries the next
 * answer; a failure or an empty queue schedules another attempt after a fixed delay. All state is
 * static, so every receiver instance shares the same flags, timer and Wi-Fi restart clock.
 */
package com.lansator.queopLite.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dboJSON.SubeRespuestaJSON;
import com.lansator.queopLite.dboJSON.exception.SubeRespuestaJSONException;
import com.lansator.queopLite.dto.RespuestaDTO;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Created when the class loads, so it posts to the looper of that thread; one handler shared
     * by all instances lets each reschedule cancel earlier retries.
     */
    private static Handler handler = new Handler();
    /**
     * True while an upload task runs; set before execute and cleared in onPostExecute or
     * onCancelled, so at most one task runs at a time.
     */
    private static boolean procesing = false;
    private static boolean isConnected;
    private static long timeAnterior = 0;

    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isConnected = activeNetwork != null && activeNetwork.isConnected();
        subirRespuesta(context);
    }

    public void subirRespuesta(final Context context) {
        if (!isConnected) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (isConnected == false) {
                long actualTime = System.currentTimeMillis();
                // Wi-Fi is toggled off and on at most once per reiniciarWifiDelay milliseconds:
                // with the last restart at time T, nothing happens again until the current time
                // exceeds T plus that delay.
                if (actualTime - timeAnterior > Constantes.reiniciarWifiDelay) {
                    timeAnterior = actualTime;
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    wifiManager.setWifiEnabled(false);
                    wifiManager.setWifiEnabled(true);
                }
            }
        }
        if (isConnected && !procesing) {
            procesing = true;
            System.out.println("Subir encuesta");
            new SubirEncuestaAsyncTask(context).execute();
        } else {
            System.out.println("Esta procesando o no hay conexion");
        }

        // When offline, all queued retries are dropped and exactly one new one is posted; when
        // online, the running or newly started task schedules the next step itself.
        if (!isConnected) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new SubeEncuestaRunable(context), Constantes.resubirEncuestaDelay);
        }

    }

    class SubirEncuestaAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private Context context;

        public SubirEncuestaAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            RespuestaDTO respuesta = EncuestaDBO.getRespuestaNoUploaded(context);
            int responseCode = -1;
            boolean flag = true;
            // Reads the shared flag rather than rechecking; a null respuesta means nothing is left
            // to upload, which also counts as failure and leads to a delayed retry.
            if (isConnected && respuesta != null) {
                try {
                    responseCode = SubeRespuestaJSON.subeRespuesta(respuesta, context, 0);
                } catch (SubeRespuestaJSONException e) {
                    long actualTime = System.currentTimeMillis();
                    if (actualTime - timeAnterior > Constantes.reiniciarWifiDelay) {
                        timeAnterior = actualTime;
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        wifiManager.setWifiEnabled(false);
                        wifiManager.setWifiEnabled(true);
                    }
                    e.printStackTrace();
                }
                // -1 remains only if the upload threw or itself returned -1, so any other returned
                // code is stored against the answer.
                if (responseCode != -1) {
                    EncuestaDBO.actualizaRespuestaIdServidor(respuesta, responseCode, context);
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            super.onPostExecute(flag);
            procesing = false;
            if (flag) {
                System.out.println("Subio Encuesta");
                // Loops straight to the next pending answer without waiting for the timer.
                subirRespuesta(context);
            } else {

                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new SubeEncuestaRunable(context), Constantes.resubirEncuestaDelay);
                System.out.println("No Subio Encuesta");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            procesing = false;
        }
    }

    class SubeEncuestaRunable implements Runnable {

        private Context context;

        public SubeEncuestaRunable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            subirRespuesta(context);
        }
    }
}
