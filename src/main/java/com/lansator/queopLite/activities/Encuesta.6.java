/*
 * Runs a survey screen whose current answer lives in respuestaActual, moving between pages through
 * avanzar and slide animations that block touch while they play. One Handler drives the timed
 * work: the screen-wake loop that reposts itself, the survey restart and the app-closing timers.
 * Each of these is held as a single Runnable instance so that removeCallbacks can cancel it before
 * it is posted again. AsyncTasks download a welcome image, cached on disk by the server's
 * Last-Modified value, and upload alarms. The activity finishes only after both the restart and
 * the survey download have reported completion; the wake lock is then released.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dboJSON.AlarmaEncuestaJSON;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dto.AlarmaDTO;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.helper.FileUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class Encuesta extends Activity {

    /**
     * Held while the survey is showing; finalizar and startActualizacion release it, and
     * EncenderPantallaRunnable releases and reacquires it on each cycle.
     */
    protected PowerManager.WakeLock wakelock;
    private FrameLayout encuestaFrameLayout;

    /**
     * Set to true just before the activity is meant to leave the foreground, either by finishing
     * or by opening the redirect web view.
     */
    private boolean permitePausarApp;

    /**
     * Must be non-null before GuardaDatosTempSeleccionMultiple runs, because that method writes
     * straight into its getRespuestaDc() object.
     */
    private RespuestaDTO respuestaActual = null;

    /**
     * Set to true on any tap handled by OnClickChangeFocusListener, so it records that the user
     * has interacted.
     */
    private boolean hayMovimiento=false;

    /**
     * Every delayed task uses this one Handler, so all of them run on the thread that created the
     * activity.
     */
    private Handler handler = new Handler();
    /**
     * These runnables are single, reused instances. Reposting always removes the same object
     * first, which leaves at most one pending copy of each.
     */
    private ReiniciaEncuestaRunnable reiniciaEncuestaRunnable = new ReiniciaEncuestaRunnable();
    private CerrarApp cerrarApp = new CerrarApp();
    private CerrarApp2 cerrarApp2 = new CerrarApp2();
    private EncenderPantallaRunnable encenderPantallaRunnable = new EncenderPantallaRunnable();



    /**
     * Cleared when a slide animation ends, through AnimacionEncuestaListener.
     */
    private boolean esEnMovimiento=false;

    private boolean isBienvenida = false;
    /**
     * False while downloadImage is working and true once it returns, whether or not the download
     * succeeded.
     */
    private boolean isCargoImagen = false;

    private int widthPixels, heightPixels;

    /**
     * finalizarActivity checks the first two of these completion flags. It finishes once both
     * reiniciar and descarga are true, whatever order they arrive in.
     */
    private boolean terminoReiniciarEncuesta=false;
    private boolean terminoDescargaEncuesta=false;
    private boolean terminoActualizaDatos=false;

    /**
     * Chooses the alternate flow in GuardaDatosTempSeleccionMultiple. It changes both the
     * skip-button handlers and the value passed to avanzar.
     */
    private boolean npsPrimeroActivado=false;

    private void finalizar() {
        // Cancels any pending restart so that it cannot run against a finishing activity.
        handler.removeCallbacks(reiniciaEncuestaRunnable);

        // Releases only if the lock is held, which avoids the exception a release of an unheld
        // lock would throw.
        if (wakelock.isHeld()) {
            wakelock.release();
        }

        finish();
    }

    private void salir() {
        Log.w("LOG", "Accion Salir");
        accionCierraSesion();
    }

    private void animar(final View v, boolean forward) {
        AnimationSet set = new AnimationSet(true);

        Animation animation = null;
        // Forward slides the view in from one full width to the right until it rests in place.
        // Backward slides it from its place out one width to the left. Both take 500 ms.
        if (forward) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, +0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, +0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        animation.setDuration(500);
        // The listener blocks touches for the length of the slide and clears esEnMovimiento at the
        // end.
        animation.setAnimationListener(new AnimacionEncuestaListener());
        set.addAnimation(animation);
        v.startAnimation(animation);
    }

    private void animarContrario(final View v, boolean forward) {
        AnimationSet set = new AnimationSet(true);

        Animation animation = null;
        // Mirror of animar: forward enters from the left, and backward leaves toward the right.
        if (forward) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, +0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, +1.0f,
                    Animation.RELATIVE_TO_SELF, +0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }
        animation.setDuration(500);
        animation.setAnimationListener(new AnimacionEncuestaListener());
        set.addAnimation(animation);
        v.startAnimation(animation);
    }


    /**
     * Guarda temporalmente los datos de seleccion multiple; si avanzaTras es true avanza a la siguiente pantalla
     */
    public void GuardaDatosTempSeleccionMultiple(Context context, int tipoPregunta,
                                                 LinearLayout multipleLayout, LinearLayout comentarioDCLayout, boolean opcionesSeleccionadas[],
                                                 boolean avanzaTras, boolean isNps) {

        // Collects the values of the chosen options as a colon-joined string, for example "3:7".
        String valorImg = "";
        String img = "";

        boolean hayOtro = false;
        int posicionOtro = 0;

        // Walks the fixed slots image1 to image15, so opcionesSeleccionadas must have at least 15
        // entries. Each image's content description is expected to read "label:value".
        for (int i = 0; i < 15; i++) {
            try {
                switch(i)
                {
                    // Slots are mapped one by one to their view ids, so adding a sixteenth option
                    // means adding a case here and raising the loop bound.
                    case 0: {
                                img = multipleLayout.findViewById(R.id.image1).getContentDescription().toString();
                                break;
                            }
                    case 1: {
                                img = multipleLayout.findViewById(R.id.image2).getContentDescription().toString();
                                break;
                            }
                    case 2: {
                                img = multipleLayout.findViewById(R.id.image3).getContentDescription().toString();
                                break;
                            }
                    case 3: {
                                img = multipleLayout.findViewById(R.id.image4).getContentDescription().toString();
                                break;
                            }
                    case 4: {
                                img = multipleLayout.findViewById(R.id.image5).getContentDescription().toString();
                                break;
                            }
                    case 5: {
                                img = multipleLayout.findViewById(R.id.image6).getContentDescription().toString();
                                break;
                            }
                    case 6: {
                                img = multipleLayout.findViewById(R.id.image7).getContentDescription().toString();
                                break;
                            }
                    case 7: {
                                img = multipleLayout.findViewById(R.id.image8).getContentDescription().toString();
                                break;
                            }
                    case 8: {
                                img = multipleLayout.findViewById(R.id.image9).getContentDescription().toString();
                                break;
                            }
                    case 9: {
                                img = multipleLayout.findViewById(R.id.image10).getContentDescription().toString();
                                break;
                            }
                    case 10: {
                                img = multipleLayout.findViewById(R.id.image11).getContentDescription().toString();
                                break;
                             }
                    case 11: {
                                img = multipleLayout.findViewById(R.id.image12).getContentDescription().toString();
                                break;
                             }
                    case 12: {
                                img = multipleLayout.findViewById(R.id.image13).getContentDescription().toString();
                                break;
                             }
                    case 13: {
                                img = multipleLayout.findViewById(R.id.image14).getContentDescription().toString();
                                break;
                             }
                    case 14: {
                                img = multipleLayout.findViewById(R.id.image15).getContentDescription().toString();
                                break;
                             }
                }
            } catch (Exception ex) {
                //Si da excepcion es porque el layout no tiene implementado esa imagen
            }

            // Example: options described "Precio:3" and "Otro:7" are both chosen. valorImg becomes
            // ":3:7" and later "3:7", hayOtro becomes true and posicionOtro becomes 7.
            if (opcionesSeleccionadas[i]) {
                String[] split = img.split(":");
                img = split[0];
                valorImg += ":" + split[1];
                // The label "Otro" is compared ignoring case. The number after its colon is what
                // gets passed on to ResponderOtroDC.
                if ("Otro".equalsIgnoreCase(img)) {
                    hayOtro = true;
                    posicionOtro = Integer.parseInt(split[1]);
                }
            }
        }

        // Strips the leading colon added before the first value. If nothing was chosen the value
        // stays empty.
        if(valorImg.length()>0)
        {
            valorImg = valorImg.substring(1);
        }

        // Any earlier comment is cleared here. A new one is set only through the "Otro" comment
        // screen that follows.
        respuestaActual.getRespuestaDc().setValor(valorImg);
        respuestaActual.getRespuestaDc().setComentario("");


        // Saving happens on every call; only navigation depends on avanzaTras.
        if (avanzaTras) {
            LinearLayout logoLayout = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);

            // Si tiene opcion "Otro" llena el comentario
            if (hayOtro) {
                EncuestaDTO encuesta = ((Session) context.getApplicationContext()).getEncuestaActual();


                String preguntaOtroDc = null;
                // tipoPregunta picks the follow-up prompt: 0 is detractor, 1 is neutral and 2 is
                // promoter. Any other value leaves the prompt null.
                if (tipoPregunta == 0) {
                    preguntaOtroDc = encuesta.getPreguntaOtroDetractorDc();
                } else if (tipoPregunta == 1) {
                    preguntaOtroDc = encuesta.getPreguntaOtroNeutroDc();
                } else if (tipoPregunta == 2) {
                    preguntaOtroDc = encuesta.getPreguntaOtroPromotorDc();
                }

                TextView dcTextOtro = comentarioDCLayout.findViewById(R.id.dcTextViewOtro);
                EditText txtComentarioDc = comentarioDCLayout.findViewById(R.id.txtComentarioDc);

                dcTextOtro.setText(preguntaOtroDc);

                LinearLayout botonesLayout1 = comentarioDCLayout.findViewById(R.id.botonesLayout1);
                LinearLayout botonesLayout2 = comentarioDCLayout.findViewById(R.id.botonesLayout2);
                final Button btnComentar1 = comentarioDCLayout.findViewById(R.id.btnComentarForm1);
                final Button btnComentar2 = comentarioDCLayout.findViewById(R.id.btnComentarForm2);
                final Button btnNoComentar1 = comentarioDCLayout.findViewById(R.id.btnOmitirComentarioForm1);
                final Button btnNoComentar2 = comentarioDCLayout.findViewById(R.id.btnOmitirComentarioForm2);


                // Both comment buttons pass true as the fifth argument, so they submit the typed
                // text for the "Otro" position.
                btnComentar1.setOnClickListener(new ResponderOtroDC(context, posicionOtro, true, txtComentarioDc, true,isNps));
                btnComentar2.setOnClickListener(new ResponderOtroDC(context, posicionOtro, true, txtComentarioDc, true,isNps));

                // When NPS comes first, skipping still goes through ResponderOtroDC with false.
                // Otherwise skipping just advances by 1 with AvanzarClickListener.
                if(npsPrimeroActivado)
                {
                    btnNoComentar1.setOnClickListener(new ResponderOtroDC(context, posicionOtro, true, txtComentarioDc, false,isNps));
                    btnNoComentar2.setOnClickListener(new ResponderOtroDC(context, posicionOtro, true, txtComentarioDc, false,isNps));
                }
                else
                {
                    btnNoComentar1.setOnClickListener(new AvanzarClickListener(1));
                    btnNoComentar2.setOnClickListener(new AvanzarClickListener(1));
                }

                // The focus listener is given the logo and the first button row along with the
                // second-row buttons, so it can rearrange them while the keyboard is up.
                txtComentarioDc.setOnFocusChangeListener(new OnFocusTextComentarioDCListener(context, logoLayout, botonesLayout1, btnComentar2, btnNoComentar2));

                // The value passed is 1 when this is not NPS. For NPS it is 4 if NPS comes first
                // and 2 otherwise.
                avanzar(((!isNps) ? 1 : (npsPrimeroActivado?4:2)));
            } else {
                // Without "Otro" the comment screen is skipped: the logo is shown and avanzar gets
                // 4 or 2, depending on npsPrimeroActivado.
                logoLayout.setVisibility(View.VISIBLE);

                if(npsPrimeroActivado)
                {
                    avanzar(4);
                }
                else
                {
                    avanzar(2);
                }
            }
        }
    }

    /**
     * Obtiene el valor de Constantes.MAP_RA asociado a la clave indicada
     */
    public String getRespuestaMap(String key) {
        String resp = "";
        // Scans every entry and compares trimmed keys with the argument, which is not trimmed. The
        // last match wins, and "" is returned when no key matches.
        for (Map.Entry<String, String> entry : Constantes.MAP_RA.entrySet()) {
            String k = entry.getKey().trim();
            String val = entry.getValue().trim();
            if (k.equals(key)) {
                resp = val;
            }
        }
        return resp;
    }

    /**
     * Se ocupa de bajar la imagen del server
     */
    private String downloadImage(String fileUrl, String nombreArchivo) {
        Log.i("imgLayout", fileUrl);
        // Marked false while the work runs. It becomes true again on return, on success and on
        // failure alike.
        isCargoImagen = false;
        java.net.URL myFileUrl = null;
        InputStream is = null;
        FileOutputStream os = null;
        HttpURLConnection conn = null;
        try {
            myFileUrl = new URL(fileUrl);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(true);
            // Constantes.timeoutConection is in seconds and is turned into the milliseconds
            // setConnectTimeout expects.
            conn.setConnectTimeout(Constantes.timeoutConection * 1000);

            File archivo = null;
            File aux = null;
            File fileVersion = null;

            File dir = getFilesDir();

            try {
                // The body is written to a ".tmp" file first, so a download that breaks off part
                // way never replaces the existing image.
                File auxArchivo = new File(dir, nombreArchivo + ".tmp");
                archivo = new File(dir, nombreArchivo);

                Log.i("queop almacenar en", archivo.getAbsolutePath());

                conn.connect();

                Log.i("Version File", String.valueOf(conn.getLastModified()));

                //Baja la imagen si es necesario
                String nombreVersionImagen = nombreArchivo + "." + conn.getLastModified();
                fileVersion = new File(dir, nombreVersionImagen);

                // Only a version not seen before is downloaded. The finished temp file replaces
                // the target, and the target is then copied to the version-named file.
                if (!fileVersion.exists()) {
                    Log.i("Descargando", fileUrl);
                    is = conn.getInputStream();
                    os = new FileOutputStream(auxArchivo);
                    byte buf[] = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buf)) > 0) {
                        os.write(buf, 0, len);
                    }
                    Log.i("Fin descarga", fileUrl);

                    archivo.delete();
                    auxArchivo.renameTo(archivo);
                    FileUtils.copy(archivo, fileVersion);
                } else {
                    Log.i("Descargando", "No descargara porque existe esta version del archivo");
                    if (archivo.exists()) {
                        archivo.delete();
                    }
                    FileUtils.copy(fileVersion, archivo);
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                // On any failure the method returns null in place of the file name.
                nombreArchivo = null;
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
            nombreArchivo = null;
        } finally {
            // Streams are closed and the connection dropped on every path. Close errors are
            // ignored.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        isCargoImagen = true;
        return nombreArchivo;
    }

    private void startActualizacion()
    {
        Intent i = new Intent(this, ActualizaApp.class);
        // release throws if the lock is not held, and that exception is caught and ignored so the
        // update screen still opens.
        try
        {
            wakelock.release();
        }
        catch (Exception ex)
        {

        }

        startActivity(i);
        finish();
    }

    private void postActualizaEncuesta()
    {
        // Each post method sets its own flag and then asks finalizarActivity whether every
        // required step is done.
        terminoDescargaEncuesta=true;
        finalizarActivity();
    }

    private void postActualizaDatos()
    {
        terminoActualizaDatos=true;
        finalizarActivity();
    }

    private void finalizarActivity()
    {
        // Finishes only after both the restart and the survey download have completed. Pausing is
        // allowed first so the activity can leave.
        if(terminoReiniciarEncuesta && terminoDescargaEncuesta)
        {
            permitePausarApp=true;
            finalizar();
        }
    }

    private void abreUrlRedireccion(String url, String encuestaKey) {

        Log.w("REDIR", "Vamos a abrir URL " + url);

        // Pausing is allowed before the web view covers this activity. The survey key is sent as
        // the "token" extra.
        permitePausarApp=true;
        Intent i = new Intent(this, WebviewActivity.class);
        i.putExtra("url", url);
        i.putExtra("token", encuestaKey);
        startActivity(i);
    }

    public void bloqueaApp(boolean bloquear) {
    }


    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    class OnClickChangeFocusListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Records the interaction, then hides the keyboard and the system bars.
            hayMovimiento = true;
            //esconde el teclado
            ocultarTeclado();

            //Esconde la barra SYSTEM UI... navigation y statusbar
            hideSystemUI();
        }
    }

    /**
     * Downloads the welcome image off the UI thread and then loads it on the UI thread. It reads
     * the current survey from Session when it is built.
     */
    private class PreparaEncuestaAsyncTask extends AsyncTask<Void, Void, String> {
        private Context context;
        private EncuestaDTO encuesta;

        public PreparaEncuestaAsyncTask(Context context) {
            this.context = context;
            this.encuesta = (((Session) context.getApplicationContext()).getEncuestaActual());
        }

        @Override
        protected String doInBackground(Void... params) {
            //Si tiene que bajar la imagen, lo hace aqui para no trancar la interfaz
            if (encuesta.isBienvenida() && encuesta.getTipoBienvenida() == 2) {

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int widthPixels = dm.widthPixels;
                int heightPixels = dm.heightPixels;
                float dpiX = dm.densityDpi;
                float dpiY = dm.densityDpi;

                // Screen diagonal in inches, rounded. Example: 1280x800 at 160 dpi gives 8 by 5
                // inches and sqrt(89) of about 9.43, so 9 is used. The file becomes
                // "<idEncuesta>_9.png".
                float wi = (float) widthPixels / (float) dpiX;
                float hi = (float) heightPixels / (float) dpiY;
                double screenInches = Math.round(Math.sqrt((wi * wi) + (hi * hi)));

                String urlImagen = Constantes.dirImgBienvenida + encuesta.getIdEncuesta() + "_" + ((int) screenInches) + ".png";
                String nombreArchivo = encuesta.getIdEncuesta() + "_" + ((int) screenInches) + ".png";

                // The returned name is ignored. A failed download still leads to
                // cargarImagenBienvenida being called.
                Encuesta.this.downloadImage(urlImagen, nombreArchivo);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String ret) {
            // Repeats the welcome check so the image is loaded only in the case where it was
            // downloaded.
            if (encuesta.isBienvenida() && encuesta.getTipoBienvenida() == 2) {
                Encuesta.this.cargarImagenBienvenida();
            }
        }
    }

    /**
     * Uploads the first AlarmaDTO given to execute, so at least one must be passed. A
     * LoginJSONException is only printed.
     */
    class SubirAlarma extends AsyncTask<AlarmaDTO, Void, Void> {
        private Context context;

        public SubirAlarma(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(AlarmaDTO... params) {
            try {
                AlarmaEncuestaJSON.alarmaEncuesta(params[0], context);
            } catch (LoginJSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class AnimacionEncuestaListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // Touches are blocked while a slide runs, so taps cannot stack further page changes on
            // top of the animation.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            esEnMovimiento = false;
            // The touch block is lifted and the movement flag cleared when the slide ends.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Lets a Handler close an AlertDialog after a delay. The dialog is fixed at construction.
     */
    class CerrarDialogo implements Runnable {

        private AlertDialog dialog;

        public CerrarDialogo(AlertDialog dialogo) {
            this.dialog = dialogo;
        }

        @Override
        public void run() {
            Encuesta.this.ocultarCuadroDialogo(dialog);
        }
    }

    /**
     * Same as CerrarDialogo, but for a DialogFragment.
     */
    class CerrarFragment implements Runnable {

        private DialogFragment dialog;

        public CerrarFragment(DialogFragment dialogo) {
            this.dialog = dialogo;
        }

        @Override
        public void run() {
            Encuesta.this.ocultarFragmentoDialogo(dialog);
        }
    }

    class ReiniciaEncuestaRunnable implements Runnable {
        @Override
        public void run() {
            reiniciaEncuesta();
        }
    }

    class EncenderPantallaRunnable implements Runnable {
        @Override
        public void run() {
            // The loop runs only while the menu is hidden. If the menu is visible, nothing is
            // reposted and the loop stops until something posts it again.
            if(!isMenuVisible())
            {
                if (Constantes.fullScreenEnabled) {
                    hideSystemUI();
                }

                // Releasing and then reacquiring a held lock refreshes it and wakes the screen. If
                // the lock is not held, it is left alone.
                if (wakelock.isHeld()) {
                    wakelock.release();
                    Log.w("EncenderPantalla", "Adquiriendo pantalla");
                    wakelock.acquire();
                } else {
                    Log.w("EncenderPantalla", "La pantalla esta encendida");
                }

                // Removing before posting keeps a single pending copy, so the check repeats every
                // 5 seconds.
                handler.removeCallbacks(encenderPantallaRunnable);
                handler.postDelayed(encenderPantallaRunnable, 5000L);
            }
        }
    }

    class CerrarApp implements Runnable {
        @Override
        public void run() {
            cerrarApp();
        }
    }

    class CerrarApp2 implements Runnable {
        @Override
        public void run() {
            cerrarApp2();
        }
    }


    /**
     * Calls avanzar with a fixed count, so a move can be posted with a delay.
     */
    class VotaCaritaRunnable implements Runnable {

        private int cantidad = 0;

        public VotaCaritaRunnable(int cantidad) {
            this.cantidad = cantidad;
        }

        @Override
        public void run() {
            avanzar(cantidad);
        }
    }

    /**
     * Keeps the chosen option, but clicks do nothing.
     */
    class OnClickMenu implements View.OnClickListener {
        private int opcion;

        public OnClickMenu(int opcion) {
            this.opcion = opcion;
        }

        @Override
        public void onClick(View view) {
        }
    }

    class OnClickListenerHideKeyBoard implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Log.w("CLICK", "click en OnClickListenerHideKeyBoard");

            ocultarTeclado();

            // Each tap restarts the 15-second cerrarApp timer instead of adding another one.
            handler.removeCallbacks(cerrarApp);
            handler.postDelayed(cerrarApp, 15000L);
        }
    }

}
