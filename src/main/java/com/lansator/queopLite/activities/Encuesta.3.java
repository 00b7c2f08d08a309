/*
 * Runs a survey screen that an operator locks and unlocks with password dialogs. The same dialogs
 * let the operator switch to another survey, log out or open a screen protector. After loading,
 * onPostCargaEncuesta may lock the app and then hands the survey to onPostGetEncuesta. Each pass
 * ends in reiniciaEncuesta, which gathers open-question text into respuestaActual, saves it
 * through guardaRespuestaActual, and re-arms a 15 second shutdown timer on handler.
 * guardaRespuestaActual stores the answer only when every mandatory open question is answered,
 * then tries an upload. lanzarAlarma picks an IQ value by survey type and sends it on a background
 * thread.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.controller.BloqueoApp;
import com.lansator.queopLite.controller.LoginController;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dbo.LogDBO;
import com.lansator.queopLite.dboJSON.AlarmaEncuestaJSON;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dto.AlarmaDTO;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.LogDTO;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaAbiertaDTO;
import com.lansator.queopLite.helper.BloqueoHelper;
import com.lansator.queopLite.helper.EventInput;
import com.lansator.queopLite.helper.Medio;
import com.lansator.queopLite.helper.ScreenHelper;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;
import com.lansator.queopLite.receivers.NetworkStateReceiver;
import com.google.analytics.tracking.android.EasyTracker;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fields are shared by the dialog callbacks and by runnables posted to handler. The Handler is
 * built during construction on the activity's thread, so those posted runnables run on that same
 * thread.
 */
public class Encuesta extends Activity {

    /**
     * Its login password is the key checked by the other-survey and log-out dialogs; some methods
     * read the Session again from the application context instead of using this field.
     */
    private Session sesion; // sesion general de la app

    /**
     * May be null; bloquearApp and desbloquearApp check it before toggling menu items.
     */
    private PopupMenu menuEncuesta;
    private LinearLayout encuestaContainer;
    private Button menuBtn;
    private ProgressDialog progressDialog;
    /**
     * The answer being built for the current pass; while null, reiniciaEncuesta adds nothing to it
     * and guardaRespuestaActual stores nothing.
     */
    private RespuestaDTO respuestaActual = null;
    /**
     * Fields read only on a timeout pass, and only when the answer's open-answer list exists and
     * is still empty.
     */
    private ArrayList<CamposAbiertosLayoutInterface> camposAbiertos = new ArrayList<CamposAbiertosLayoutInterface>();
    /**
     * Every field here is read on each saving pass through getRespuestaMap on its question HTML.
     */
    private ArrayList<CamposAbiertosLayoutInterface> camposAbiertosAll = new ArrayList<CamposAbiertosLayoutInterface>();
    /**
     * Set to true just before this activity deliberately starts another screen or leaves.
     */
    private boolean permitePausarApp;

    /**
     * When true, the next reiniciaEncuesta call skips saving and clears the flag, so one movement
     * suppresses exactly one save.
     */
    private boolean hayMovimiento = false;
    /**
     * Chooses the branch in cerrarApp and decides whether reiniciaEncuesta hides the terms dialog
     * and re-arms the shutdown timer.
     */
    private boolean encuestaGuardada = false;
    private Handler handler = new Handler();
    private CerrarApp cerrarApp = new CerrarApp();
    private CerrarApp2 cerrarApp2 = new CerrarApp2();
    /**
     * Package-private and true by default; it gates copying the camposAbiertos values into the
     * answer.
     */
    boolean esTimeout = true;
    private BloqueoHelper bloqueoHelper;
    private Bundle bundle;

    /**
     * Terms dialog of the current pass; reiniciaEncuesta hides it and resets esUltimoLayout and
     * seMostroTerminos for the next pass.
     */
    private AlertDialog _dialogTerminos = null;
    private boolean esUltimoLayout = false;
    private boolean seMostroTerminos = false;

    private void accionReinicioTablet() {
        try {
            long downTime = SystemClock.uptimeMillis();
            final KeyEvent e = new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME, 0, 0, 0, 0, 0);
            final KeyEvent eUp = new KeyEvent(downTime + 3000, downTime + 3000, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME, 0,
                                              0, 0, 0, 0);

            // Injects a touch down at screen point (0,0) and a matching up 3000 ms later, so the
            // simulated press lasts three seconds; any exception is logged and ignored.
            EventInput input = new EventInput();
            input.injectMotionEvent(InputDevice.SOURCE_TOUCHSCREEN, MotionEvent.ACTION_DOWN, downTime, 0, 0, 1);
            input.injectMotionEvent(InputDevice.SOURCE_TOUCHSCREEN, MotionEvent.ACTION_UP, downTime + 3000, 0, 0, 1);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("LOGTAG", "SendKeyEvent exception:" + e.getMessage());
        }
    }

    /**
     * Opens the screen protector only when the trimmed input matches the protector key, ignoring
     * letter case. A wrong key just closes the dialog, because AlertDialog buttons dismiss it
     * after the click.
     */
    private void activaDialogoProtectorPantalla() {
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.input_protector_layout, null);
        final TextView texto = (TextView) dialoglayout.findViewById(R.id.passwordDesbloquearAppTxt);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                ocultarTeclado();

                Session sesion = (Session) getApplicationContext();

                if(texto.getText().toString().trim().equalsIgnoreCase(sesion.getProtectorPantalla().getClave())) {
                    abreProtectorPantalla();
                }
            }
        });

        // The No button and a cancel both hide the keyboard and call hideSystemUI again, so
        // leaving the dialog takes the same path either way.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                ocultarTeclado();
                dialog.dismiss();
                hideSystemUI();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                ocultarTeclado();
                hideSystemUI();
            }
        });

        final AlertDialog dialog = builder.create();

        // If show fails, the exception is swallowed and no dialog appears.
        try {
            dialog.show();
        } catch (Exception ex) {
        }
    }

    private void abreProtectorPantalla() {
        // Set before startActivity so the flag is already true when the new activity pauses this
        // one.
        permitePausarApp = true;
        Intent nextPageIntent = new Intent(this, ProtectorPantalla.class);
        startActivity(nextPageIntent);
    }

    /**
     * bloqueoHelper must be assigned before the activity can stop, since desbloqueaScroll is
     * called on it without a null check.
     */
    @Override protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);

        bloqueoHelper.desbloqueaScroll();
    }

    /**
     * Builds a button mark with the text centered on it. The bitmap is 6 px larger than the
     * requested size on each axis. The (int) cast applies to density before multiplying, so a
     * density of 1.5 gives a 20 px text size and 2.0 gives 40. Example: event 100 and alto 40 give
     * a 106x46 bitmap. Text bounds of 30x14 then place the text at x = 53 - 15 = 38, with its
     * baseline at y = 23 + 7 = 30.
     */
    private Drawable getDrawerThumbText(int eventSize, int altoSize, String text) {

        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.marca_boton);
        b = Bitmap.createScaledBitmap(b, eventSize + 6, altoSize + 6, true);
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);

        float scaledDensity = getResources().getDisplayMetrics().density;
        p.setTextSize((int) scaledDensity * 20);
        p.setAntiAlias(true);
        Canvas canvas = new Canvas(b);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        int h = bounds.height();
        int w = bounds.width();
        canvas.drawText(text, b.getWidth() / 2 - w / 2, b.getHeight() / 2 + h / 2, p);

        BitmapDrawable d = new BitmapDrawable(getResources(), b);
        d.setAntiAlias(true);

        return d;
    }

    /**
     * Runnable posted on handler to dismiss one dialog later; accionDesbloquear uses it for its 12
     * second auto-close.
     */
    class CerrarDialogo implements Runnable {
        private AlertDialog dialog;

        public CerrarDialogo(AlertDialog d) {
            dialog = d;
        }

        @Override public void run() {
            ocultarCuadroDialogo(dialog);
        }
    }

    /**
     * Dismiss errors are swallowed, so a dialog the user already closed can be dismissed again by
     * the delayed runnable without crashing.
     */
    private void ocultarCuadroDialogo(AlertDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception exc) {
        }
    }

    /**
     * Unlike ocultarCuadroDialogo, no exception is caught here.
     */
    private void ocultarFragmentoDialogo(DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Asks for the login password, compared trimmed and without regard to case. On a match it
     * turns off overscan and unlocks. It allows the pause, deletes the current survey selection,
     * opens ListaEncuesta and ends this screen. A mismatch only closes the dialog.
     */
    private void accionSeleccionarOtraEncuesta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.input_password_layout, null);
        final TextView texto = (TextView) dialoglayout.findViewById(R.id.passwordDesbloquearAppTxt);
        TextView view = (TextView) dialoglayout.findViewById(R.id.tituloLayout);

        builder.setView(dialoglayout);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                ocultarTeclado();

                if(texto.getText().toString().trim().equalsIgnoreCase(sesion.getLogin().getPass())) {
                    ScreenHelper.setOverscan(false, Encuesta.this.getApplicationContext(), Encuesta.this.getParent());
                    Encuesta.this.bloqueaApp(false);
                    permitePausarApp = true;

                    // The stored survey is deleted before ListaEncuesta starts, so the list screen
                    // runs without a current survey.
                    LoginController.deleteEncuestaActual(Encuesta.this);

                    Intent i = new Intent(Encuesta.this, ListaEncuesta.class);
                    startActivity(i);

                    finalizar();
                }
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                ocultarTeclado();
            }
        });

        builder.create().show();
    }

    /**
     * Same password check as the other-survey dialog, titled with cerrarSessionString. On a match
     * it writes a close log, deletes the login and current survey, and returns to Login.
     */
    private void accionCierraSesion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.input_password_layout, null);
        final TextView texto = (TextView) dialoglayout.findViewById(R.id.passwordDesbloquearAppTxt);
        TextView view = (TextView) dialoglayout.findViewById(R.id.tituloLayout);

        view.setText(R.string.cerrarSessionString);

        builder.setView(dialoglayout);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                ocultarTeclado();

                if(texto.getText().toString().trim().equalsIgnoreCase(sesion.getLogin().getPass())) {
                    permitePausarApp = true;
                    ScreenHelper.setOverscan(false, Encuesta.this.getApplicationContext(), Encuesta.this.getParent());
                    Encuesta.this.bloqueaApp(false);

                    // The log is filled from the session login before LoginController.deleteLogin
                    // runs, and its close time is the moment of confirmation.
                    LogDTO log = new LogDTO();
                    Session sesion = (Session) getApplicationContext();
                    log.setUsuario(sesion.getLogin().getUser());
                    log.setPass(sesion.getLogin().getPass());
                    Calendar cal = Calendar.getInstance();
                    log.setFechaCierre(cal);

                    LogDBO.guardarCierre(log, Encuesta.this.getApplicationContext());

                    LoginController.deleteLogin(Encuesta.this);
                    LoginController.deleteEncuestaActual(Encuesta.this);

                    Intent i = new Intent(Encuesta.this, Login.class);
                    startActivity(i);
                    finalizar();
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                ocultarTeclado();
            }
        });
        builder.create().show();
    }

    /**
     * Does nothing unless the session is locked. The typed text is passed as is, and
     * desbloquearApp does the trimming.
     */
    private void accionDesbloquear() {
        if(sesion.isLocked()) {
            LayoutInflater inflater = this.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.input_password_layout, null);
            final TextView texto = (TextView) dialoglayout.findViewById(R.id.passwordDesbloquearAppTxt);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialoglayout);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    ocultarTeclado();

                    desbloquearApp(texto.getText().toString());
                }
            });

            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override public void onCancel(DialogInterface dialog) {
                    ocultarTeclado();
                }
            });

            // The dialog is created before show so the same instance can be handed to
            // CerrarDialogo for the delayed dismiss.
            final AlertDialog dialog = builder.create();

            try {
                dialog.show();

                // Cierra el dialogo automaticamente tras 12 segundos
                handler.postDelayed(new CerrarDialogo(dialog), 12000);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Locks through BloqueoApp, then shows the menu button, adds the locked top padding and hides
     * the action bar. It then shows only the unlock entry among unlock, lock and restart. Any
     * exception is printed, and the remaining steps are skipped.
     */
    private void bloquearApp() {
        try {
            BloqueoApp.bloquearApp(this);

            menuBtn.setVisibility(View.VISIBLE);

            encuestaContainer.setPadding(0, (int) getResources().getDimension(R.dimen.paddingTopMarcoLoqued), 0, 0);

            getActionBar().hide();

            Encuesta.this.bloqueaApp(true);

            if(menuEncuesta != null) {
                menuEncuesta.getMenu().findItem(R.id.desbloquearApp).setVisible(true);
                menuEncuesta.getMenu().findItem(R.id.bloquearApp).setVisible(false);
                menuEncuesta.getMenu().findItem(R.id.reiniciarTablet).setVisible(false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is trimmed and checked by BloqueoApp.desbloquearApp. Success is judged by reading
     * sesion.isLocked() again afterwards, not by a return value. Only when unlocked does it
     * restore the action bar and normal padding and show the lock entry. The restart entry stays
     * hidden in both states.
     */
    private void desbloquearApp(String clave) {
        Session sesion = (Session) getApplicationContext();

        BloqueoApp.desbloquearApp(clave.trim(), this);
        if(!sesion.isLocked()) {
            getActionBar().show();
            Encuesta.this.bloqueaApp(false);

            encuestaContainer.setPadding(0, (int) getResources().getDimension(R.dimen.paddingTopMarco), 0, 0);

            // Also requires a non-empty menu, unlike the check in bloquearApp.
            if(menuEncuesta != null && menuEncuesta.getMenu().size() > 0) {
                menuEncuesta.getMenu().findItem(R.id.desbloquearApp).setVisible(false);
                menuEncuesta.getMenu().findItem(R.id.bloquearApp).setVisible(true);
                menuEncuesta.getMenu().findItem(R.id.reiniciarTablet).setVisible(false);
            }
        }
    }

    /**
     * Dismisses the progress dialog first, then hands the survey to onPostGetEncuesta.
     */
    private void onPostCargaEncuesta(EncuestaDTO encuesta) {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            // Bundle.getBoolean returns false for a missing key, so a launch without isAuto locks
            // the app unless it is already locked. If bundle is null, the exception is printed and
            // onPostGetEncuesta is skipped.
            if(!bundle.getBoolean("isAuto") && !sesion.isLocked()) {
                bloquearApp();
            }

            onPostGetEncuesta(encuesta);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes one survey pass. Without recent movement it collects open answers and saves. Either
     * way it re-arms the shutdown timer when nothing was saved and resets the per-pass state.
     */
    private void reiniciaEncuesta() {
        try {
            if(!hayMovimiento) {
                if(_dialogTerminos != null && _dialogTerminos.isShowing() && !encuestaGuardada) {
                    _dialogTerminos.hide();
                }
                // On a timeout pass, copies each non-blank field valid for the answer's comment
                // type. This only happens if the open-answer list exists and is empty, so answers
                // already recorded are never duplicated here.
                if(esTimeout) {
                    if(respuestaActual != null && respuestaActual.getrPreguntasAbiertas() != null
                       && respuestaActual.getrPreguntasAbiertas().size() == 0) {
                        for(CamposAbiertosLayoutInterface cali : camposAbiertos) {
                            if(cali.getValue() != null && !cali.getValue().trim().equals("") && cali.isValido(
                                    TipoComentario.fromInt(respuestaActual.getTipoComentario()))) {
                                RespuestaPreguntaAbiertaDTO respPreg = new RespuestaPreguntaAbiertaDTO();
                                respPreg.setIdPregunta(cali.getPreguntaAbierta().getIdPregunta());
                                respPreg.setRespuesta(cali.getValue());
                                respuestaActual.getrPreguntasAbiertas().add(respPreg);
                            }
                        }
                    }
                }

                // Adds one entry per field whose getRespuestaMap text is non-empty. Example: three
                // fields with texts "", "si" and "ok" add two entries.
                if(respuestaActual != null && camposAbiertosAll.size() > 0) {
                    for(int cA = 0; cA < camposAbiertosAll.size(); cA++) {
                        // This local variable shadows the camposAbiertos field; inside the loop
                        // the name means one element of camposAbiertosAll.
                        CamposAbiertosLayoutInterface camposAbiertos = camposAbiertosAll.get(cA);
                        String comentario = this.getRespuestaMap(camposAbiertos.getPreguntaAbierta().getHtml());
                        if (comentario.length() > 0){
                            RespuestaPreguntaAbiertaDTO respPreg = new RespuestaPreguntaAbiertaDTO();
                            respPreg.setIdPregunta(camposAbiertos.getPreguntaAbierta().getIdPregunta());
                            respPreg.setRespuesta(comentario);
                            respuestaActual.getrPreguntasAbiertas().add(respPreg);
                        }
                    }
                }

                guardaRespuestaActual();
            } else {
                hayMovimiento = false;
            }

            // removeCallbacks first keeps at most one pending shutdown. A second call within 15 s
            // restarts the countdown from that call.
            if(!encuestaGuardada) {
                handler.removeCallbacks(cerrarApp);
                handler.postDelayed(cerrarApp, (1000 * 15));
            }

            // Runs after saving so the next pass starts with a reset signature pad and no terms
            // state.
            configurarSignaturePad();
            esUltimoLayout = false;
            seMostroTerminos = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With a saved survey it saves once more and ends the process 2 s later through cerrarApp2.
     * Otherwise it finishes and calls System.exit(0) at once, ending the whole process.
     */
    private void cerrarApp() {
        if(encuestaGuardada) {
            guardaRespuestaActual();
            handler.removeCallbacks(cerrarApp2);
            handler.postDelayed(cerrarApp2, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    private void cerrarApp2() {
        finish();
        System.exit(0);
    }

    /**
     * Stores respuestaActual only if every mandatory open question has an entry. Example: q1 and
     * q2 are mandatory and only q1 is answered, so result becomes false and nothing is stored. A
     * null answer list fails as soon as any question is mandatory.
     */
    private void guardaRespuestaActual() {
        if(respuestaActual != null) {
            Session sesion = (Session) this.getApplication();

            EncuestaDTO encu = sesion.getEncuestaActual();
            boolean result = true;

            //validar si tiene preguntas obligatorias
            if(encu.getPreguntasAbiertas().length > 0) {
                for(PreguntaAbiertaDTO preg : encu.getPreguntasAbiertas()) {
                    // si la pregunta abierta es obligatoria debo buscar si fue respondida
                    if(respuestaActual.getrPreguntasAbiertas() != null) {
                        if(preg.isObligatorio()) {
                            // contains is called with a new DTO carrying only the question id, so
                            // the match depends on how RespuestaPreguntaAbiertaDTO defines equals.
                            RespuestaPreguntaAbiertaDTO respPreg = new RespuestaPreguntaAbiertaDTO();
                            respPreg.setIdPregunta(preg.getIdPregunta());
                            if(!respuestaActual.getrPreguntasAbiertas().contains(respPreg)) { // NO EXISTE SE NO REALIZA LA ENCUESTA
                                result = false;
                                break;
                            }
                        }
                    } else { // si lista de respPreg es null
                        if(preg.isObligatorio()) {
                            result = false;
                            break;
                        }
                    }  // fin si lista de respPreg es null
                }  // fin si la pregunta abierta es obligatoria
            }

            // si falta una pregunta obligatoria para el tipo de comentario, se descarta el comentario
            if (result){
                // A comment type above 0 is checked against questions mandatory for that type. If
                // one is missing, only the comment and its type are cleared; the answer itself is
                // still stored.
                int tc = respuestaActual.getTipoComentario();
                if (tc > 0){
                    for(PreguntaAbiertaDTO preg : encu.getPreguntasAbiertas()){
                        if (preg.isObligatorio(TipoComentario.fromInt(tc))){
                            RespuestaPreguntaAbiertaDTO respPreg = new RespuestaPreguntaAbiertaDTO();
                            respPreg.setIdPregunta(preg.getIdPregunta());
                            if (!respuestaActual.getrPreguntasAbiertas().contains(respPreg)){
                                respuestaActual.setComentario(null);
                                respuestaActual.setTipoComentario(0);
                                break;
                            }
                        }
                    }
                }
            }

            //  si responde todas las obligatorias debe guardar
            if(result) {
                // Links the answer to the current survey, assignment and instance, and stamps it
                // with the current time.
                respuestaActual.setIdEncuesta(encu.getIdEncuesta());
                respuestaActual.setIdAsignacion(encu.getIdAsignacion());
                // Constantes.medio is filled once through Medio.getMedio while it is empty, and
                // later answers reuse it.
                if("".equals(Constantes.medio)) {
                    Constantes.medio = Medio.getMedio(getApplicationContext());
                }
                respuestaActual.setMedio(Constantes.medio);

                Calendar cal = Calendar.getInstance();
                respuestaActual.setFechaRespuesta(cal);

                respuestaActual.setIdInstancia(encu.getIdInstancia());
                // Coordinates are always stored as 0.
                respuestaActual.setLatitud(0d);
                respuestaActual.setLongitud(0d);
                cal = Calendar.getInstance();

                // Saved locally before the upload attempt, so the answer is kept even if the
                // upload does not happen.
                EncuestaDBO.guardaRespuesta(respuestaActual, this);
                // si hay conexión debe subir de una vez la encuesta al servidor
                NetworkStateReceiver nsr = new NetworkStateReceiver();
                nsr.subirRespuesta(this);
            }
        }
    }

    /**
     * respuestaActual must be non-null. Survey types 4 and 5 send getIQ7Caritas, type 8 sends
     * getIQ4CaritasAcido, and every other type sends getIQ. Example: type 8 takes the second
     * branch.
     */
    private void lanzarAlarma() {
        EncuestaDTO encuesta = ((Session) getApplicationContext()).getEncuestaActual();
        AlarmaDTO alarma = new AlarmaDTO();
        alarma.setIdAsignacion(encuesta.getIdAsignacion());
        if(encuesta.getTipoEncuesta() == 4 || encuesta.getTipoEncuesta() == 5) {
            alarma.setIqRespuesta(respuestaActual.getIQ7Caritas());
        } else if(encuesta.getTipoEncuesta() == 8) {
            alarma.setIqRespuesta(respuestaActual.getIQ4CaritasAcido());
        } else {
            alarma.setIqRespuesta(respuestaActual.getIQ());
        }
        // The alarm is sent off the UI thread with the application context.
        new SubirAlarma(getApplicationContext()).execute(alarma);
    }

    /**
     * hideSoftInputFromWindow needs a window token, taken here from whichever view has focus.
     */
    private void ocultarTeclado() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if(view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Only params[0] is sent. A LoginJSONException is printed and otherwise ignored, and with no
     * onPostExecute the screen gets no result.
     */
    class SubirAlarma extends AsyncTask<AlarmaDTO, Void, Void> {

        private Context context;

        public SubirAlarma(Context context) {
            this.context = context;
        }

        @Override protected Void doInBackground(AlarmaDTO... params) {
            try {
                AlarmaEncuestaJSON.alarmaEncuesta(params[0], context);
            } catch (LoginJSONException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
