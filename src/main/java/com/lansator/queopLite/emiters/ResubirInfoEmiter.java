/*
 * Repeatedly asks the server which stored answers must be uploaded again, and re-sends each one
 * found locally. The scheduling mirrors KeepAliveEmiter: run() calls onGetListado, which builds a
 * KeepAliveDTO with the identifier, idInstancia, device id and app version and starts a background
 * task. The task calls onPostExecute, which posts ResubirInfoRunnable after
 * Constantes.resubirRespuestaDelay until stop() sets detenido. In the background, once the
 * throttle window has passed and Constantes.resubirRespuestaEnabled is set,
 * ResubirJSON.getListadoResubir returns server ids. Each id is looked up with
 * EncuestaDBO.getRespuestaByidServidor, and found answers go to ResubirJSON.actualizaRespuesta.
 */
package com.lansator.queopLite.emiters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dboJSON.ResubirJSON;
import com.lansator.queopLite.dboJSON.exception.ResubirInfoException;
import com.lansator.queopLite.dto.KeepAliveDTO;
import com.lansator.queopLite.dto.RespuestaDTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResubirInfoEmiter {
    private Context context;
    private ResubirInfoRunnable resubirEncuestaRunnable = new ResubirInfoRunnable();
    private Handler handler = new Handler();
    /**
     * Static and shared by every instance of this class. It is separate from KeepAliveEmiter's
     * timestamp, so the two throttles do not interact.
     */
    private static long timeAnterior;
    private boolean detenido;

    public ResubirInfoEmiter(Context context){
        this.context = context;
    }

    public void run(){
        detenido = false;
        onGetListado();
    }

    public void stop(){
        detenido = true;
        handler.removeCallbacks(resubirEncuestaRunnable);
    }

    private void onGetListado() {
        // Requires the application to be a Session with a non-null user.
        Session session = (Session )context.getApplicationContext();
        ResubirInfoAsyncTask resubirInfoAsyncTask = new ResubirInfoAsyncTask(context);
        KeepAliveDTO keepAliveDTO = new KeepAliveDTO();
        File fa = context.getFilesDir();
        File fl = new File(fa, Constantes.fileIdentificador);
        StringBuilder texto =  new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fl)));
            String line;
            while ((line = br.readLine()) != null) {
                texto.append(line);
                texto.append('\n');
            }
            br.close();
        }
        catch (IOException e) {
            // A missing identifier file only prints the error, and the request carries an empty
            // identifier.
            e.printStackTrace();
        }
        // Trimming removes the '\n' added after the last line read.
        keepAliveDTO.setIdentificador(texto.toString().trim());
        keepAliveDTO.setIdInstancia(session.getUsuario().getIdInstancia());
        keepAliveDTO.setCodTablet(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            keepAliveDTO.setVersionApp(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        resubirInfoAsyncTask.execute(keepAliveDTO);
    }

    class ResubirInfoRunnable implements Runnable {

        @Override
        public void run() {
            onGetListado();
        }
    }

    class ResubirInfoAsyncTask extends AsyncTask<KeepAliveDTO,Void,Void> {
        private Context context;
        public ResubirInfoAsyncTask(Context context ){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(KeepAliveDTO... params) {
            try {
                long currentTime =  java.lang.System.currentTimeMillis();
                //Solo si se cumple el tiempo entre envios puedo volver a enviar datos
                if(((currentTime - timeAnterior)-Constantes.resubirRespuestaDelay)>0) {
                    // Set before the enabled check, so a run with re-upload disabled still uses up
                    // the window.
                    timeAnterior = currentTime;

                    if(Constantes.resubirRespuestaEnabled) {
                        int []idListado = ResubirJSON.getListadoResubir(params[0], context);
                        // An empty list skips the uploads.
                        if (idListado.length > 0) {
                            for (int i = 0; i < idListado.length; i++) {
                                RespuestaDTO respuestaDTO = EncuestaDBO.getRespuestaByidServidor(context,idListado[i]);
                                // Server ids with no matching local answer are skipped.
                                if(respuestaDTO!=null) {
                                    ResubirJSON.actualizaRespuesta(respuestaDTO, context, 0);
                                }
                            }

                        }

                    }

                }
            } catch (ResubirInfoException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reschedules regardless of outcome, until stop() is called.
            if (!detenido) {
                handler.postDelayed(resubirEncuestaRunnable, Constantes.resubirRespuestaDelay);
            }
        }
    }
}
