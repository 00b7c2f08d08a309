/*
 * Sends the server a keep-alive record about this device and the current session, over and over
 * until told to stop. run() clears the stop flag and calls onKeepAlive, which builds a
 * KeepAliveDTO on the calling thread and hands it to an AsyncTask that sends it in the background.
 * Each onPostExecute posts KeepAliveRunnable on the Handler after Constantes.keepAliveDelay, and
 * that runnable calls onKeepAlive again. stop() sets detenido and removes the pending post. A
 * static timestamp shared by every instance skips any send that comes less than one delay after
 * the last one.
 */
package com.lansator.queopLite.emiters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dboJSON.KeepAliveJSON;
import com.lansator.queopLite.dboJSON.exception.KeepAliveJSONException;
import com.lansator.queopLite.dto.KeepAliveDTO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class KeepAliveEmiter {
    private Context context;
    private KeepAliveRunnable keepAliveRunnable = new KeepAliveRunnable();
    /**
     * new Handler() binds to the Looper of the thread that builds this object, so construct it on
     * a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * HH gives hours 0-23, e.g. "2020-01-01 00:05:00" just after midnight. SimpleDateFormat is not
     * thread-safe; it is only used from onKeepAlive.
     */
    private static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Static, so every instance shares one throttle window. It starts at 0, so the first send
     * always passes the check.
     */
    private static long timeAnterior;
    private boolean detenido;

    public KeepAliveEmiter(Context context){
        this.context = context;
    }


    public void run(){
        detenido = false;
        onKeepAlive();
    }

    /**
     * Removes a pending post; a task already executing sends its keep-alive but posts no next
     * run, unless run() is called again before it ends.
     */
    public void stop(){
        detenido = true;
        handler.removeCallbacks(keepAliveRunnable);
    }

    private void onKeepAlive() {
        // The cast requires the application class to be Session. getUsuario() must not be null, or
        // the calls below throw.
        Session session = (Session )context.getApplicationContext();
        KeepAliveAsyncTask keepAliveAsyncTask = new KeepAliveAsyncTask(context);
        Calendar cal = Calendar.getInstance();
        KeepAliveDTO keepAliveDTO = new KeepAliveDTO();
        File fa = context.getFilesDir();
        File fl = new File(fa, Constantes.fileIdentificador);
        StringBuilder texto =  new StringBuilder();
        // If the identifier file is missing or unreadable, the error is only printed and the
        // identifier sent is the empty string.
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
            e.printStackTrace();
        }
        // Each line was followed by '\n', so trim drops the trailing one. For example, "abc\n"
        // becomes "abc".
        keepAliveDTO.setIdentificador(texto.toString().trim());
        // When no survey is in progress, both ids are sent as 0.
        if(session.getEncuestaActual()!=null) {
            keepAliveDTO.setIdEncuesta(session.getEncuestaActual().getIdEncuesta());
            keepAliveDTO.setIdAsignacion(session.getEncuestaActual().getIdAsignacion());
        }
        else{
            keepAliveDTO.setIdEncuesta(0);
            keepAliveDTO.setIdAsignacion(0);
        }
        keepAliveDTO.setIdInstancia(session.getUsuario().getIdInstancia());
        keepAliveDTO.setIdSucursal(session.getUsuario().getIdSucursal());
        keepAliveDTO.setCodTablet(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        keepAliveDTO.setFechaActual(df.format(cal.getTime()));
        keepAliveDTO.setModeloTablet(Build.MANUFACTURER+" - "+Build.MODEL);

        // If the package lookup fails, versionApp is left unset and the keep-alive is still sent.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            keepAliveDTO.setVersionApp(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // AsyncTask.execute must be called on the main thread, so run() and the Handler callbacks
        // have to run there.
        keepAliveAsyncTask.execute(keepAliveDTO);
    }

    class KeepAliveRunnable implements Runnable {
        @Override
        public void run() {
            onKeepAlive();
        }
    }

    class KeepAliveAsyncTask extends AsyncTask<KeepAliveDTO,Void,Void> {
        private Context context;
        public KeepAliveAsyncTask(Context context ){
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
                if(((currentTime - timeAnterior)-Constantes.keepAliveDelay)>0) {
                    // The timestamp is updated before sending, so a failed send still uses up the
                    // window.
                    timeAnterior = currentTime;

                    Log.i("Keep Alive","Enviando Keep Alive: "+params[0].toString());

                    KeepAliveJSON.enviarKeepAlive(params[0],context);
                }
            } catch (KeepAliveJSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reschedules on the main thread after every run, sent or skipped, so the loop
            // continues until stop() is called.
            if (!detenido) {
                handler.postDelayed(keepAliveRunnable, Constantes.keepAliveDelay);
            }
        }
    }
}
