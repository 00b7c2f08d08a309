package com.lansator.queopLite.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.lansator.queopLite.Constantes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Updates the app from its own server: DownloadData reads the version descriptor at
 * Constantes.urlActualizaAppJson ({"versionCode":..,"versionName":..,"url":..}) and compares it
 * with the installed versionCode; InstallNewVersion downloads the APK it names and hands it to the
 * system installer.
 */
public class Autoupdater {

    private static final String TAG = "Autoupdater";
    private static final String TIPO_APK = "application/vnd.android.package-archive";

    private final Context context;
    private final Activity activity;

    private VersionApp versionServidor;
    private int versionInstalada;
    private boolean hayNuevaVersion = false;

    /**
     * @param automatico every caller passes false; nothing here depends on it
     */
    public Autoupdater(Context context, Activity activity, boolean automatico) {
        this.context = context;
        this.activity = activity;
    }

    public boolean isNewVersionAvailable() {
        return hayNuevaVersion;
    }

    /**
     * Fetches the descriptor in the background, then runs onFinish (or onError when it could
     * not be read) on the UI thread. Either may be null.
     */
    public void DownloadData(Runnable onFinish, Runnable onError) {
        new DescargaDatosAsync(onFinish, onError).execute(Constantes.urlActualizaAppJson);
    }

    /**
     * Downloads the APK named by the descriptor, showing its progress on barra, starts the system
     * installer with it and runs onOk; runs onError when there is no descriptor or the download
     * fails.
     */
    public void InstallNewVersion(Runnable onOk, Runnable onError, ProgressBar barra) {
        if (versionServidor == null || versionServidor.url == null) {
            correr(onError);
            return;
        }
        new InstalaVersionAsync(onOk, onError, barra).execute(versionServidor.url);
    }

    private static void correr(Runnable r) {
        if (r != null) {
            r.run();
        }
    }

    private Context contexto() {
        return activity != null ? activity : context;
    }

    private static HttpURLConnection abrir(String direccion) throws IOException {
        HttpURLConnection conexion = (HttpURLConnection) new URL(direccion).openConnection();
        conexion.setConnectTimeout(Constantes.timeoutConection * 1000);
        conexion.setReadTimeout(Constantes.timeoutConection * 1000);
        conexion.setRequestMethod("GET");
        int codigo = conexion.getResponseCode();
        if (codigo != HttpURLConnection.HTTP_OK) {
            conexion.disconnect();
            throw new IOException("HTTP " + codigo + " en " + direccion);
        }
        return conexion;
    }

    /** The descriptor's fields, as Gson reads them. */
    private static class VersionApp {
        int versionCode;
        String versionName;
        String url;
    }

    private class DescargaDatosAsync extends AsyncTask<String, Void, Boolean> {
        private final Runnable onFinish;
        private final Runnable onError;

        DescargaDatosAsync(Runnable onFinish, Runnable onError) {
            this.onFinish = onFinish;
            this.onError = onError;
        }

        @Override
        protected Boolean doInBackground(String... direccion) {
            try {
                Context ctx = contexto();
                int instalada = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;

                HttpURLConnection conexion = abrir(direccion[0]);
                ByteArrayOutputStream contenido = new ByteArrayOutputStream();
                try {
                    InputStream in = conexion.getInputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        contenido.write(buf, 0, len);
                    }
                    in.close();
                } finally {
                    conexion.disconnect();
                }
                VersionApp leida = new Gson().fromJson(contenido.toString("UTF-8"), VersionApp.class);
                if (leida == null) {
                    return false;
                }
                versionServidor = leida;
                versionInstalada = instalada;
                return true;
            } catch (Exception e) {
                Log.w(TAG, "No se pudo leer " + direccion[0] + ": " + e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok) {
                hayNuevaVersion = versionServidor.versionCode > versionInstalada;
                Log.i(TAG, "Instalada " + versionInstalada + ", servidor " + versionServidor.versionCode
                        + " (" + versionServidor.versionName + ")");
                correr(onFinish);
            } else {
                hayNuevaVersion = false;
                correr(onError);
            }
        }
    }

    private class InstalaVersionAsync extends AsyncTask<String, Integer, File> {
        private final Runnable onOk;
        private final Runnable onError;
        private final ProgressBar barra;

        InstalaVersionAsync(Runnable onOk, Runnable onError, ProgressBar barra) {
            this.onOk = onOk;
            this.onError = onError;
            this.barra = barra;
        }

        @Override
        protected File doInBackground(String... direccion) {
            Context ctx = contexto();
            File carpeta = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
            File apk = new File(carpeta, "queopLite.apk");
            try {
                HttpURLConnection conexion = abrir(direccion[0]);
                try {
                    int total = conexion.getContentLength();
                    InputStream in = conexion.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buf = new byte[8192];
                        int descargado = 0;
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                            descargado += len;
                            publishProgress(total, descargado);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } finally {
                    conexion.disconnect();
                }
                // The installer runs as another app and must be able to read the file.
                apk.setReadable(true, false);
                return apk;
            } catch (Exception e) {
                Log.w(TAG, "No se pudo descargar " + direccion[0] + ": " + e);
                apk.delete();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... avance) {
            if (barra == null) {
                return;
            }
            int total = avance[0];
            int descargado = avance[1];
            barra.setIndeterminate(false);
            barra.setMax(total > 0 ? total : descargado);
            barra.setProgress(descargado);
        }

        @Override
        protected void onPostExecute(File apk) {
            if (apk == null) {
                correr(onError);
                return;
            }
            try {
                Intent instalar = new Intent(Intent.ACTION_VIEW);
                instalar.setDataAndType(Uri.fromFile(apk), TIPO_APK);
                instalar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contexto().startActivity(instalar);
            } catch (Exception e) {
                Log.w(TAG, "No se pudo abrir el instalador: " + e);
                correr(onError);
                return;
            }
            correr(onOk);
        }
    }
}
