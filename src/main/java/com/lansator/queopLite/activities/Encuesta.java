/*
 * Runs the survey screen of a kiosk-style app: the fields hold the survey's progress, NPS and
 * open-field state, and the timing constants for screen and app timeouts. Work is scheduled on one
 * shared Handler through runnable objects created once per activity, so they can be posted again
 * or cancelled by identity. Update-check results arrive as runnables that either install directly
 * on rooted devices or tell the user what was found. Helpers keep the window in immersive full
 * screen, keep the screen awake on a repeating loop, watch for screen-off broadcasts and start
 * KioskService unless it is already running.
 */
package com.lansator.queopLite.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.controller.EncuestaRemoteController;
import com.lansator.queopLite.dto.RedirectFSRDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.emiters.KeepAliveEmiter;
import com.lansator.queopLite.emiters.ResubirInfoEmiter;
import com.lansator.queopLite.helper.Autoupdater;
import com.lansator.queopLite.helper.BloqueoHelper;
import com.lansator.queopLite.helper.RootUtils;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;
import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;
import com.lansator.queopLite.receivers.AdminReceiver;
import com.lansator.queopLite.receivers.OnScreenOffReceiver;
import com.lansator.queopLite.services.KioskService;
import com.github.gcacace.signaturepad.views.SignaturePad;
import java.util.ArrayList;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.lansator.queopLite.TipoComentario;
import com.lansator.queopLite.adapter.BasicLayoutEncuestaAdapter;
import com.lansator.queopLite.adapter.DejarComentarioAdapter;
import com.lansator.queopLite.adapter.PreguntaAbiertaAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta2CarasSiNoAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta2CarasSiNoVbgAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta4CarasAcidoAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta4CarasAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta5CarasVersion2Adapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta5CarasVersion3Adapter;
import com.lansator.queopLite.adapter.PreguntaEncuestaAdapter7caritas;
import com.lansator.queopLite.adapter.PreguntaEncuestaAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.ApellidoCompletoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.BasicCampoAbiertoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.EdadAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.EmailAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.EmailCompletoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.FechaNacimientoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.ListaAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.NombreAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.NombreCompletoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.NumericoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.NumeroBoletaAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.RutAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.SexoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.TelefonoAdapter;
import com.lansator.queopLite.controller.BloqueoApp;
import com.lansator.queopLite.controller.LoginController;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dbo.LogDBO;
import com.lansator.queopLite.dboJSON.AlarmaEncuestaJSON;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.debug.ViewServer;
import com.lansator.queopLite.dialogs.ErrorCamposDialogFragment;
import com.lansator.queopLite.dialogs.MisDatosDialogFragment;
import com.lansator.queopLite.dto.AlarmaDTO;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ItemDobleClickDTO;
import com.lansator.queopLite.dto.LogDTO;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.dto.PreguntaEncuestaDTO;
import com.lansator.queopLite.dto.RespuestaDcDTO;
import com.lansator.queopLite.dto.RespuestaNpsDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaAbiertaDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaEncuestaDTO;
import com.lansator.queopLite.helper.DesordenaArray;
import com.lansator.queopLite.helper.EventInput;
import com.lansator.queopLite.helper.FileUtils;
import com.lansator.queopLite.helper.Fraccion;
import com.lansator.queopLite.helper.Medio;
import com.lansator.queopLite.helper.ScreenHelper;
import com.lansator.queopLite.receivers.NetworkStateReceiver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Runs a kiosk-style survey screen: onCreate locks the app, sets up full screen and a bright wake
 * lock, and loads a text file from internal storage into Constantes.medio. It then inflates the
 * survey layouts, applies a locale from the current survey's language code, starts
 * PreparaEncuestaAsyncTask and sets up the signature pad. The Session application object is the
 * shared state, and its isLocked flag decides whether the back button and many menu actions run or
 * call accionDesbloquear instead. Menu actions arrive either by item id through seleccionItemMenu
 * or by integer code through seleccionOpcionV2. Both paths hide the system UI first, and their
 * info dialogs close themselves through CerrarDialogo runnables posted on the shared handler.
 * <p>
 * Runs a survey screen that an operator locks and unlocks with password dialogs. The same dialogs
 * let the operator switch to another survey, log out or open a screen protector. After loading,
 * onPostCargaEncuesta may lock the app and then hands the survey to onPostGetEncuesta. Each pass
 * ends in reiniciaEncuesta, which gathers open-question text into respuestaActual, saves it
 * through guardaRespuestaActual, and re-arms a 15 second shutdown timer on handler.
 * guardaRespuestaActual stores the answer only when every mandatory open question is answered,
 * then tries an upload. lanzarAlarma picks an IQ value by survey type and sends it on a background
 * thread.
 * <p>
 * Fields are shared by the dialog callbacks and by runnables posted to handler. The Handler is
 * built during construction on the activity's thread, so those posted runnables run on that same
 * thread.
 * <p>
 * Drives a survey on screen by stepping through an ordered list of view adapters, animating each
 * move and re-arming a close timer on the main-thread handler. avanzar is the hub: it takes a
 * signed step, chooses which view to show, updates the shared index actual, and, on reaching the
 * last view, picks the farewell text and restarts the survey. The terms dialog stores the user's
 * choice in respuestaActual, then either steps forward through avanzar or restarts when the last
 * view is already showing. A separate routine picks the welcome background image from a file named
 * after the survey id and the rounded screen diagonal.
 * <p>
 * Builds every screen of one survey run from an EncuestaDTO and wires its buttons, before the user
 * touches anything. Each screen is inflated into layoutContenedor and gets a matching adapter in
 * listaVistas. The index of that adapter is the navigation position that avanzar, the jump buttons
 * and the NPS-first offset rely on. Screens are appended in a fixed order: optional welcome, the
 * ordered and shuffled rating questions, the three double-click views, the NPS screen and its
 * comment form, the suggestion-box pair, the contact-data screen, and finally the farewell. Inner
 * listeners share activity state such as respuestaActual, hayMovimiento and the welcome and NPS
 * flags, and many of them restart the 15-second cerrarApp timer on handler.
 * <p>
 * All survey screens exist at once as children of layoutContenedor, and moving between them goes
 * through the adapters in listaVistas. Any new screen therefore needs both an addView into the
 * container and an adapter added at the matching point of the list, or every index captured later
 * shifts by one.
 * <p>
 * Runs a survey screen whose current answer lives in respuestaActual, moving between pages through
 * avanzar and slide animations that block touch while they play. One Handler drives the timed
 * work: the screen-wake loop that reposts itself, the survey restart and the app-closing timers.
 * Each of these is held as a single Runnable instance so that removeCallbacks can cancel it before
 * it is posted again. AsyncTasks download a welcome image, cached on disk by the server's
 * Last-Modified value, and upload alarms. The activity finishes only after both the restart and
 * the survey download have reported completion; the wake lock is then released.
 * <p>
 * Drives a survey screen's interaction. Inner listeners restart a 15-second cerrarApp countdown on
 * every keystroke or focus change. They show and hide title and button rows as a comment box gains
 * or loses focus, and move between questions through avanzar. The contact-data and open-field
 * listeners check required fields against the current RespuestaDTO; when something is missing they
 * show an AlertDialog in Spanish, English or Portuguese (by the survey's idioma) that lets the
 * user stay or skip. The save listener turns the signature pad into a Base64 PNG, runs its checks
 * in a fixed order, copies non-empty answers into respuestaActual and only then checks terms.
 * <p>
 * Inner listener classes are non-static, so they read and write this activity's fields and call
 * its methods (avanzar, ocultarTeclado, mostrarTerminos) directly.
 * <p>
 * Validates the open-ended answer fields of a survey screen before it advances, and records a
 * free-text comment. The validation listener walks its list of field views and marks each failing
 * one with setErroneo. For each failed check it shows one AlertDialog that names only the first
 * failing question. Emptiness is checked before format, and the rules that depend on the NPS score
 * or the comment type come before their own format pass. The listeners share the activity state:
 * respuestaActual is read and changed, alertaOmitirDatos and _dialogTerminos keep the last dialogs
 * shown, and handler with cerrarApp is a delayed timer that is rescheduled around the terms
 * dialog.
 * <p>
 * Activity that owns the state shared by both inner listeners; the inner classes are non-static,
 * so they read and write these fields directly.
 * <p>
 * Drives an interactive survey screen where each answer widget (NPS slider or faces, feedback-type
 * buttons, single or multiple option choices, free-text comments) has its own click listener as an
 * inner class. Every listener writes into one shared RespuestaDTO that is created on first use,
 * sets hayMovimiento, and then calls avanzar with a step count to move between the views in
 * listaVistas, indexed by actual. When npsPrimeroActivado is set, the NPS listeners first move
 * actual outside the normal range and keep the step to take later in controlNpsPrimeroAvance.
 * Feedback types that have a redirect skip the remaining questions: the survey restarts after a
 * delay and an external URL is opened.
 * <p>
 * Drives the survey screen after an answer option is tapped, and dismisses the welcome image. A
 * tap records the chosen value in the shared respuestaActual. Then, 200 ms later on the same
 * thread, it reads the session's current survey and picks one of three question texts. It then
 * fills up to fifteen image slots or an open comment form, wires their buttons and calls avanzar
 * with a code for the next screen. The outer fields actual, hayMovimiento, npsPrimeroActivado and
 * noRestarMostrar are shared by every listener, so each handler's result depends on what earlier
 * taps left there.
 * <p>
 * Holds the survey state that the inner listeners read and write. The listeners are inner classes
 * so they can reach these fields and call avanzar, animar and GuardaDatosTempSeleccionMultiple
 * directly.
 * <p>
 * Drives a survey screen where taps on face options and entries in initial open fields are
 * gathered into one RespuestaDTO held in respuestaActual. Each vote listener records the chosen
 * option for its question, replacing any earlier matching vote. It then tells the question's
 * adapter and posts a delayed avanzar(1) on the shared handler. The initial-fields listener
 * restarts the five-minute reset timer and checks every initial open field for emptiness and then
 * format. It then either stores the non-blank answers and advances, or shows an error dialog that
 * CerrarFragment closes five seconds later.
 */
@SuppressLint("NewApi")
public class Encuesta extends Activity {

    /**
     * Delays in milliseconds, as the note on timeBienvenidaCampos shows: 300000 / 1000 / 60 = 5
     * minutes.
     */
    private static final int timeoutAutoencendido = 5000;
    private static final int timeOutNormal = 30000;
    private static final int timeOutCerrarApp = 15000;
    private static final int timeOutCerrarAppMuchasGracias = 2000;
    private static final int timeOutCerrarContra = 12000;
    private static final int timeOutCerrarVerEncuesta = 5000;
    private static final int timeBienvenidaCampos = 300000;// 5 min
    /**
     * Static, so it is shared by every instance of this activity in the process and survives the
     * activity being recreated. Both update runnables call updater directly, so it must be
     * assigned before either of them is posted.
     */
    private static Autoupdater updater = null;
    private static long lastAutopdate = 0;
    protected PowerManager.WakeLock wakelock;
    private Button actualizarAppBtn;
    private Button bloquearAppBtn;
    private Button cerrarSesionBtn;
    private Button desbloquearAppBtn;
    private Button versionBtn;
    private Button verEncuestaActivaBtn;
    private Button seleccionarOtraEncuestaBtn;
    private Button protectorPantallaBtn;
    private Button misDatosPorSubirBtn;
    private Button menuBtn;
    private Button volverBtn;
    private Button botonSiguietenCA;
    private BloqueoHelper bloqueoHelper;
    private Button botonMenuVacio;
    private OnScreenOffReceiver onScreenOffReceiver;
    private Button btnLimpiaFirma;
    private LinearLayout layoutContenedor;
    private Button menuConfigAdmin;
    private View viewMenuPopUp;
    private PopupMenu menuEncuesta;
    private int widthPixels;
    private int heightPixels;
    private EncuestaRemoteController encuestaRemoteController;
    private FrameLayout encuestaFrameLayout;
    FrameLayout fullEncuestaLayout;
    private Session sesion;
    private Bundle bundle;
    private ProgressDialog progressDialog;
    private LinearLayout encuestaContainer;
    private int actual = 0;
    private ArrayList<LayoutEncuestaAdapterInterface> listaVistas = new ArrayList<LayoutEncuestaAdapterInterface>();
    private RespuestaDTO respuestaActual = null;
    private ArrayList<CamposAbiertosLayoutInterface> camposAbiertos = new ArrayList<CamposAbiertosLayoutInterface>();
    private ArrayList<CamposAbiertosLayoutInterface> camposAbiertosAll = new ArrayList<CamposAbiertosLayoutInterface>();
    private boolean hayMovimiento = false;
    private boolean encuestaGuardada = false;
    private SignaturePad mSignaturePad;
    private boolean esFirmaObligatoria;
    private boolean usaFirmaCampoAbierto;
    private boolean permitePausarApp;
    private RedirectFSRDTO[] listaRedireccion;
    int referenciaDesbloqueo;

    /**
     * Created with the activity, so it is bound to the thread that builds it, and every runnable
     * posted here runs on that same thread. removeCallbacks matches by instance, which is why the
     * runnables below are fields created once rather than new objects per post.
     */
    private Handler handler = new Handler();
    private ReiniciaEncuestaRunnable reiniciaEncuestaRunnable = new ReiniciaEncuestaRunnable();
    private CerrarApp cerrarApp = new CerrarApp();
    private CerrarApp2 cerrarApp2 = new CerrarApp2();
    private EncenderPantallaRunnable encenderPantallaRunnable = new EncenderPantallaRunnable();
    /**
     * Field initializers run before onCreate, so both emitters receive this activity reference
     * before any view or preference setup has happened.
     */
    private KeepAliveEmiter kae = new KeepAliveEmiter(this);
    private ResubirInfoEmiter rie = new ResubirInfoEmiter(this);
    private boolean esEnMovimiento = false;
    private boolean isProgresChangedNps = false;
    private boolean isSeleccionaBienvenida = false;
    private boolean isBienvenida = false;
    private boolean isCargoImagen = false;
    private int valorNps = -1;
    private AlertDialog alertaOmitirDatos = null;
    public int NPS_DETRACTOR;
    public int NPS_NEUTRO;
    public int NPS_PROMOTOR;
    boolean swTerm = false;
    boolean swAvanzar = false;
    boolean esTimeout = true;
    private boolean terminoReiniciarEncuesta = false;
    private boolean terminoDescargaEncuesta = false;
    private boolean terminoActualizaDatos = false;
    private AlertDialog _dialogTerminos = null;

    private boolean directoSug = false;
    private boolean npsPrimero = false;
    private boolean npsPrimeroActivado = false;
    private boolean isNps = false;
    private int totalPreguntas = 0;
    private int controlNpsPrimeroAvance = 0;

    private boolean noRestarMostrar = false;
    private boolean presentaMenu = false;
    private boolean menuEstaVisible = false;

    private boolean hayClickEncuesta = false;

    private int id_vista_campos_abiertos = -1;
    private boolean presenta_vista_campos_abiertos = false;
    private boolean modoPantallaCompletaCamposAbiertos = false;
    private boolean esUltimoLayout = false;
    private boolean seMostroTerminos = false;

    public int NPS_CARITA_DETRACTOR = 3;
    public int NPS_CARITA_NEUTRO = 8;
    public int NPS_CARITA_PROMOTOR = 10;

    // Shows the result of a manual update check; only rooted devices can install it from here
    private Runnable finishBackgroundDownload = new Runnable() {
        @Override
        public void run() {
            // Three outcomes. A rooted device with an update gets a yes/no install prompt. A
            // device that is not rooted but has an update is only told one exists, with no way to
            // install from here. Any device without an update sees the same no-update message.
            if (RootUtils.isDeviceRooted()) {
                if (updater.isNewVersionAvailable()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Encuesta.this);
                    builder.setMessage(R.string.preguntaActualizar);
                    // Not cancelable, so back or a touch outside cannot dismiss it and the user
                    // must choose yes (startActualizacion) or no.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActualizacion();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Encuesta.this);
                    builder.setMessage(R.string.noHayActualizacion);
                    builder.setCancelable(true);
                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            } else if (updater.isNewVersionAvailable()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Encuesta.this);
                builder.setMessage(R.string.existeUpdateNoRoot);
                builder.setCancelable(true);
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(Encuesta.this);
                builder.setMessage(R.string.noHayActualizacion);
                builder.setCancelable(true);
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    };

    // Silent check: updates right away when the device is rooted and a new version exists
    private Runnable finishVerificarActualizacion = new Runnable() {
        @Override
        public void run() {
            // Because the && short-circuits, isNewVersionAvailable is never consulted on a device
            // that is not rooted, and no dialog is ever shown from this path.
            if (RootUtils.isDeviceRooted() && updater.isNewVersionAvailable()) {
                startActualizacion();
            }
        }
    };

    /**
     * Giving each runnable its own class and a single field instance lets handler.removeCallbacks
     * cancel exactly the pending post; an anonymous runnable created per post could not be removed
     * later.
     */
    class ReiniciaEncuestaRunnable implements Runnable {
        @Override
        public void run() {
            reiniciaEncuesta();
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
     * clone gives the activity its own array, so later changes to the caller's array do not alter
     * the stored list, though the elements themselves are the same objects. A null argument throws
     * NullPointerException at clone.
     */
    public void setListaRedireccion(RedirectFSRDTO[] listaRedireccion) {
        this.listaRedireccion = listaRedireccion.clone();
    }

    /**
     * The scan has no break, so when several entries share an id the last one wins. For ids {4, 7,
     * 4} and id_boton 4, the third entry's clone() is returned. The result is null when no list
     * has been set or no entry matches.
     */
    private RedirectFSRDTO getRedirect(int id_boton) {
        RedirectFSRDTO toret = null;
        if (this.listaRedireccion != null) {
            for (int i = 0; i < this.listaRedireccion.length; i++) {
                if (listaRedireccion[i].getId_boton() == id_boton)
                    toret = listaRedireccion[i].clone();
            }
        }
        return toret;
    }

    /**
     * A self-repeating keep-awake loop that reposts itself every 5000 ms while the menu is hidden.
     * Once isMenuVisible() returns true it neither acts nor reposts, so the loop stops until the
     * runnable is posted again.
     */
    class EncenderPantallaRunnable implements Runnable {
        @Override
        public void run() {

            if (!isMenuVisible()) {
                if (Constantes.fullScreenEnabled) {
                    hideSystemUI();
                }

                // A held wakelock is released and acquired again. One that is not held is left
                // untouched and only logged, so this loop never takes the lock for the first time.
                // wakelock must already be assigned before the first run.
                if (wakelock.isHeld()) {
                    wakelock.release();
                    Log.w("EncenderPantalla", "Adquiriendo pantalla");
                    wakelock.acquire();
                } else {
                    Log.w("EncenderPantalla", "La pantalla esta encendida");
                }
                // Removing before reposting keeps at most one pending copy in the queue, even if
                // the runnable was also posted from elsewhere; without it each extra post would
                // start a parallel loop.
                handler.removeCallbacks(encenderPantallaRunnable);
                handler.postDelayed(encenderPantallaRunnable, timeoutAutoencendido);

            }

        }
    }

    /**
     * Clears presentaMenu one second after the call. Each call posts a fresh anonymous runnable
     * that cannot be cancelled, so two calls within a second both clear the flag. If presentaMenu
     * is already false, nothing is scheduled.
     */
    public void esperaLiberarFocoMenu() {

        if (presentaMenu) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presentaMenu = false;
                }
            }, 1000);
        }
    }


    public boolean isMenuVisible() {
        return this.menuEstaVisible;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Keeps the flag in the field and also writes it to PREF_SUPER_FULLSCREEN. commit writes
     * synchronously, so the value is stored before the method returns.
     */
    public void modoPantallaCompleta(boolean bandera) {
        modoPantallaCompletaCamposAbiertos = bandera;
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        e.putBoolean(Constantes.PREF_SUPER_FULLSCREEN, bandera);
        e.commit();
    }

    /**
     * Both branches set the fullscreen window flag, immersive-sticky with a hidden navigation bar,
     * fitsSystemWindows, and a hidden action bar. Only devices that are not rooted also get
     * LOW_PROFILE. The NewApi suppression covers the immersive flag, which needs KitKat, and
     * getActionBar, which must not return null here.
     */
    @SuppressLint("NewApi")
    public void hideSystemUI() {
        SharedPreferences prefConf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean bandera = prefConf.getBoolean(Constantes.PREF_SUPER_FULLSCREEN, true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (RootUtils.esDispositivoRooteado()) {
            // Only on rooted devices below KitKat is the decor view's visibility set first, before
            // the immersive flags.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
            decorView.setFitsSystemWindows(true);
            getActionBar().hide();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
            getActionBar().hide();
            decorView.setFitsSystemWindows(true);
        }

    }

    /**
     * Screen-off broadcasts can only be received by receivers registered at runtime. Unregistering
     * the previous instance first means repeated calls never leave two receivers reacting to the
     * same event.
     */
    private void registerKioskModeScreenOffReceiver() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        try {
            if (onScreenOffReceiver != null)
                unregisterReceiver(onScreenOffReceiver);
        } catch (Exception e) {
            // the previous receiver was not registered
        }
        onScreenOffReceiver = new OnScreenOffReceiver();
        // A registration failure is ignored. The field still points at the new instance, and the
        // next call's guarded unregister absorbs the error this causes.
        try {
            registerReceiver(onScreenOffReceiver, filter);
        } catch (Exception e) {

        }
    }

    /**
     * Kiosk mode is marked as on in preferences before the service check, so the flag is set even
     * when the service is already running.
     */
    private void startKioskService() {
        Log.i("Kiosko", "PACKAGE NAME: " + getApplicationContext().getPackageName());
        SharedPreferences prefConf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefConf.edit();
        editor.putBoolean(Constantes.PREF_KIOSK_MODE, true);
        editor.commit();
        boolean serviceRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running services by class name so that startService is only called when
        // KioskService is absent, rather than sending a running service another start command.
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (KioskService.class.getName().equals(
                    service.service.getClassName())) {
                serviceRunning = true;
            }
        }
        if (serviceRunning == false) {
            startService(new Intent(getApplicationContext(),
                    KioskService.class));
        }
    }

	/**
	 * Oculta el teclado y reprograma el cierre de la app.
	 */
	class OnClickListenerHideKeyBoard implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Log.w("CLICK", "click en OnClickListenerHideKeyBoard");
			ocultarTeclado();
			// Removing before posting keeps only one pending cerrarApp, so each tap restarts a
			// full 15 second countdown; taps at 0 s and 10 s make it fire at 25 s.
			handler.removeCallbacks(cerrarApp);
			handler.postDelayed(cerrarApp, timeOutCerrarApp);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("VERSION", Build.VERSION.SDK_INT + "");

		// Bloquea la posibilidad que el usuario pueda salir de la app con el
		// boton home.
		referenciaDesbloqueo = 0;
		// Runs before super.onCreate, so the app is locked before anything is shown;
		// referenciaDesbloqueo starts at 0 for each creation.
		this.bloqueaApp(true);
		this.permitePausarApp = false;

		// Funcionalidad de scroll deshabilitado (para campos de texto abierto)
		bloqueoHelper = new BloqueoHelper();
		bloqueoHelper.bloqueaScroll(
				(WindowManager) getApplicationContext().getSystemService(
						WINDOW_SERVICE), this, this.getResources(), this);

		// Modo pantalla completa si esta habilitado.
		if (Constantes.fullScreenEnabled) {
			// Runs before super.onCreate and setContentView, so the window is configured before
			// any content is attached.
			this.modoPantallaCompleta(false);
			hideSystemUI();
		}

		super.onCreate(savedInstanceState);

		sesion = ((Session) getApplication());
		bundle = this.getIntent().getExtras();

		// Modo kiosko y mantiene la pantalla encendida.
		registerKioskModeScreenOffReceiver();
		startKioskService();
		PowerManager powerManager = (PowerManager) getSystemService(Activity.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired,
		// SCREEN_BRIGHT_WAKE_LOCK keeps it at full brightness, and ON_AFTER_RELEASE keeps it on
		// briefly after release.
		wakelock = powerManager.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE
						| PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				Constantes.etiquetaWakeUp);
		wakelock.setReferenceCounted(false);
		wakelock.acquire();


		final LayoutInflater inflater = LayoutInflater.from(this);

		/* Cargar el medio */
		File data = this.getFilesDir();
        File medioFile = new File(data, Constantes.fileIdentificador);
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();
        String line;
        try {
            reader = new BufferedReader(
                    new InputStreamReader( new FileInputStream(medioFile)));

            // Lee el archivo linea a linea hasta el final
            while ((line = reader.readLine()) != null) {
               buffer.append(line).append("\n");
            }
            reader.close();
        } catch (IOException e) {
        	// On a read error, whatever was read so far is still used, and close is skipped
        	// because it only runs on the success path.
        	e.printStackTrace();
		}
		Constantes.medio = buffer.toString().trim();

		setContentView(fullEncuestaLayout = (FrameLayout) inflater.inflate(
				R.layout.encuesta_full_layout, null));

		// Inflated with no parent, so at this point it is not yet part of the screen.
		encuestaFrameLayout = (FrameLayout) inflater.inflate(
				R.layout.encuesta_layout,
				null);
		
		layoutContenedor = (LinearLayout) encuestaFrameLayout.findViewById(R.id.contenidoEncuesta);
		encuestaContainer = (LinearLayout) encuestaFrameLayout.findViewById(R.id.encuestaLinearLayout);
		// Tapping empty space in the survey container hides the keyboard and restarts the close
		// countdown.
		encuestaContainer.setOnClickListener(new OnClickListenerHideKeyBoard());

		// This local shadows the sesion field but comes from the same application object, reached
		// here through getApplicationContext.
		Session sesion = ((Session) getApplicationContext());
		EncuestaDTO encuesta = sesion.getEncuestaActual();

		// Runs before the locale change below, so any text loaded here still uses the previous
		// configuration.
		onPostCargaEncuesta(encuesta);

		Configuration config = getBaseContext().getResources()
				.getConfiguration();
		config.locale = Locale.getDefault();

		// Language code 1 selects English and 2 selects Portuguese; any other value keeps the
		// device default set just above.
		switch (encuesta.getIdioma()) {
		case 1:
			config.locale = new Locale("en");
			break;
		case 2:
			config.locale = new Locale("pt");
			break;
		}

		// Changing the base context's configuration affects every string resource loaded after
		// this point; onDestroy puts the default locale back.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		terminoReiniciarEncuesta = false;
		terminoDescargaEncuesta = false;
		terminoActualizaDatos = false;

        new PreparaEncuestaAsyncTask(getApplicationContext()).execute();
        
        String personal = sesion.getPersonal();
        
        // The title gets " - Personal: <name>" only when a staff member is set in the session.
        if (sesion.getPersonal() != null) {
        	this.setTitle(this.getTitle()+" - "+"Personal: " + personal);
    	}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		NetworkStateReceiver nReceiver = new NetworkStateReceiver();
		// The receiver is only created to call subirRespuesta with this activity; it is not
		// registered for broadcasts here.
		nReceiver.subirRespuesta(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.widthPixels = dm.widthPixels;
		this.heightPixels = dm.heightPixels;
		new Fraccion(dm.widthPixels, dm.heightPixels).simplificar();

		// Paired with setFocusedWindow in onResume and removeWindow in onDestroy.
		ViewServer.get(this).addWindow(this);

		configurarSignaturePad();
		
		
		getWindow()
		   .getDecorView()
		       .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

		        @Override
		        public void onSystemUiVisibilityChange(int visibility) {
		            ScreenHelper.systemVisibilityChange(visibility); 
		        }
		    });
		    
		ScreenHelper.setOverscan(true, getApplicationContext(), this.getParent());

		handler.removeCallbacks(encenderPantallaRunnable);
		handler.postDelayed(encenderPantallaRunnable, timeoutAutoencendido);
		
		// A value of 1 in the launch extras shows the update error toast once, and the value is
		// then set back to 0 in this bundle.
		if(bundle.getInt("contieneError") == 1) {
			bundle.putInt("contieneError", 0);
			Toast.makeText(getApplicationContext(), R.string.update_error, Toast.LENGTH_LONG)
			.show();
		}
	}

	/**
	 * Uses findViewById on the activity's content, so it must run after setContentView and
	 * onPostCargaEncuesta. Exceptions are swallowed in both blocks: a missing pad gets no
	 * listener, and an exception while reading the survey's firma value leaves the flag false.
	 */
	private void configurarSignaturePad() {
		if( mSignaturePad != null ) {
			mSignaturePad = null;
		}
		if( btnLimpiaFirma != null ) {
			btnLimpiaFirma = null;
		}
		
		usaFirmaCampoAbierto = false;
		esFirmaObligatoria = false;

		mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
		try {
			mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
				@Override
				public void onStartSigning() {
					// Event triggered when the pad is touched
				}

				@Override
				public void onSigned() {
					// Event triggered when the pad is signed
				}

				@Override
				public void onClear() {
					// Event triggered when the pad is cleared
				}
			});
		} catch (Exception e) {
		}

		Session sesion = ((Session) getApplicationContext());
		EncuestaDTO encuesta = sesion.getEncuestaActual();
		final LinearLayout layoutFirma = (LinearLayout) findViewById(R.id.layoutFirma);
		TextView textoIntroduceFirma = (TextView) findViewById(R.id.textoIntroduceFirma);

		try {
			// contentEquals throws on a null firma value, and the catch below then leaves the
			// layout's visibility unchanged.
			if (encuesta.getFirmaCliente().contentEquals("1")) {
				Log.w("FIRMA", "Dejando la firma visible");

				textoIntroduceFirma.setText(encuesta.getMensajeFirma());
				layoutFirma.setVisibility(View.VISIBLE);
				usaFirmaCampoAbierto = true;
			} else {
				layoutFirma.setVisibility(View.GONE);
			}
		} catch (Exception ex) {

		}

		// Boton para limpiar la firma
		if (usaFirmaCampoAbierto) {

			// The clear button is wired only when the pad is shown, and it clears the pad held in
			// mSignaturePad.
			btnLimpiaFirma = (Button) findViewById(R.id.botonLimpiaFirma);

			btnLimpiaFirma.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSignaturePad.clear();
				}
			});
			
			// Read only inside this branch, so a hidden signature pad is never required.
			esFirmaObligatoria = encuesta.isObligatorioFirmaCliente();
		}
	}

	@Override
	protected void onPause() {
		System.out.println("Vamos a pausar");
		System.out.println("onPause");
		// Each pause clears the permission, so a later pause is treated as not allowed unless an
		// action sets it again.
		this.permitePausarApp = false;
		this.rie.stop();
		this.kae.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches show menuBtn; only the action bar differs, hidden while locked and shown
		// while unlocked.
		if (sesion.isLocked()) {
			getActionBar().hide();
			if( menuBtn != null )
				menuBtn.setVisibility(View.VISIBLE);
		} else {
			getActionBar().show();
			if( menuBtn != null )
				menuBtn.setVisibility(View.VISIBLE);
		}

		ViewServer.get(this).setFocusedWindow(this);
		this.kae.run();
		this.rie.run();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		this.rie.run();
		this.kae.run();
	}

	/**
	 * Cuando se destruye la actividad
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending runnables, the idle close included, so they do not run against a destroyed
		// activity, then restores the default locale that onCreate may have replaced.
		handler.removeCallbacks(reiniciaEncuestaRunnable);
		handler.removeCallbacks(cerrarApp);
		handler.removeCallbacks(encenderPantallaRunnable);
		Configuration config = getBaseContext().getResources()
				.getConfiguration();
		config.locale = Locale.getDefault();
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		ViewServer.get(this).removeWindow(this);
	}

	// Este metodo se llama cuando cambia la orientacion de la pantalla.
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// En landscape se muestra el boton siguiente del campo abierto,
		// en portrait se oculta.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if( botonSiguietenCA != null )
				botonSiguietenCA.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if( botonSiguietenCA != null )
				botonSiguietenCA.setVisibility(View.GONE);
		}
	}

	/*
	 * Con la app bloqueada, el boton regresar pide desbloquear.
	 */
	@Override
	public void onBackPressed() {
		// While locked, back never leaves the screen; it asks to unlock instead.
		if (!sesion.isLocked()) {
			super.onBackPressed();
		}else{
			accionDesbloquear();
		}
	}

	/**
	 * Al cerrar el menu se vuelve al modo de pantalla completa.
	 */
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		menuEstaVisible = false;
		// Closing the menu in any way returns the screen to full-screen mode.
		modoPantallaCompleta(true);
	}

	/* Al cerrar el panel del menu se vuelve al modo de pantalla completa.*/
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		menuEstaVisible = false;
	    super.onPanelClosed(featureId, menu);
	    modoPantallaCompleta(true);
	}

	/**
	 * Cuando se selecciona un elemento del menu
	 */
	public boolean seleccionItemMenu( MenuItem item) {
		menuEstaVisible = false;
		hideSystemUI();
		switch (item.getItemId()) {
		
		case R.id.bloquearApp:
			AlertDialog.Builder builderBlock = new AlertDialog.Builder(this);
			builderBlock.setMessage(R.string.bloquearEncuestaString);
			// Not cancelable, so only the Yes or No buttons can close the confirmation; Yes locks
			// through bloquearApp.
			builderBlock.setCancelable(false);

			builderBlock.setPositiveButton(R.string.si,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							bloquearApp();
						}
					});
			builderBlock.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			AlertDialog alertBlock = builderBlock.create();
			alertBlock.show();
			hideSystemUI();
			break;
		case R.id.desbloquearApp:
			accionDesbloquear();

			break;
			
		case R.id.misDatos:
			// Staff data, Android settings and the app update run only while unlocked; when
			// locked, each asks to unlock instead.
			if (!sesion.isLocked()) {
				FragmentManager fm = getFragmentManager();
				MisDatosDialogFragment misDatosDialog = new MisDatosDialogFragment();
				misDatosDialog.show(fm, "tagMisDatos");
			} else {

				accionDesbloquear();
			}

			break;
			
		case R.id.configuracionAndroid:
			if (!sesion.isLocked()) {
				// Allows the pause caused by opening system settings; onPause clears this flag
				// again.
				this.permitePausarApp = true;
				modoPantallaCompleta(true);
				startActivityForResult(
						new Intent(Settings.ACTION_SETTINGS), 0);
			} else {
				
				accionDesbloquear();
			}
			break;
		case R.id.versionApp:
			AlertDialog.Builder builderVersion = new AlertDialog.Builder(this);
			// Passed as the varargs of String.format in this order: versionName, versionCode, then
			// Constantes.medio. If the package lookup fails, the unfilled slots stay null.
			Object[] datosVersion = new Object[3];
			try {
				datosVersion[0] = getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionName;
				datosVersion[1] = getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionCode;
				datosVersion[2] = Constantes.medio;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			builderVersion.setMessage(String.format(
					getString(R.string.versionString), datosVersion));
			builderVersion.setCancelable(false);
			builderVersion.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alertVersion = builderVersion.create();
			alertVersion.show();
			CerrarDialogo cierraDialogoVersion = new CerrarDialogo(alertVersion);
			// The version dialog closes itself after 12 seconds if nobody presses OK.
			handler.postDelayed(cierraDialogoVersion, 12 * 1000);

			break;
		case R.id.actualizarApp:
			if (!sesion.isLocked()) {
				
				permitePausarApp = true;
				updater = new Autoupdater(this, this, false);
				updater.DownloadData(finishBackgroundDownload, null);
			} else {
	
				accionDesbloquear();
			}
			break;
		case R.id.protectorPantalla:
			activaDialogoProtectorPantalla();

			break;
		case R.id.encuestaActiva:
			AlertDialog.Builder builderEncActiva = new AlertDialog.Builder(this);
			Session sessionEnc = ((Session) getApplicationContext());
			EncuestaDTO encuestaActual = sessionEnc.getEncuestaActual();
			// Builds a message such as "Sucursal: X - Encuesta: Y", with " - Personal: Z" added
			// when a staff member is set; the dialog closes itself after 5 seconds.
			String texto = "Sucursal: "+sessionEnc.getUsuario().getSucursal() + " - Encuesta: " + encuestaActual.getNombre();
            String personal = sessionEnc.getPersonal();
            if (sessionEnc.getPersonal() != null) {
            	texto += " - Personal: " + personal;
        	}
			
			builderEncActiva.setMessage(texto);
			builderEncActiva.setCancelable(true);
			
			builderEncActiva.setNegativeButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			final AlertDialog alertEncActiva = builderEncActiva.create();
			alertEncActiva.show();
			
			CerrarDialogo cierraDialogoEncActiva = new CerrarDialogo(alertEncActiva);
			handler.postDelayed(cierraDialogoEncActiva, timeOutCerrarVerEncuesta);
			
			break;
		case R.id.cargarOtraEncuestaOption:
			accionSeleccionarOtraEncuesta();
			break;
		case R.id.reiniciarTablet:
			accionReinicioTablet();
			break;
		case R.id.cerrarSessionOption:
			accionCierraSesion();
			break;
		case R.id.salir:
			// With no break, this falls into default, which also asks to unlock if the session is
			// still locked after the session is closed.
			accionCierraSesion();
			// Continua en default
		default:
			if (sesion.isLocked()) {
				accionDesbloquear();
			}
			break;
		}
		return true;
	}

	/**
	 * Maps integer codes to actions: 1 loads another survey, 2 shows the active survey, 3 shows
	 * staff data, 4 and 5 lock and unlock and swap the two buttons, 6 closes the session, 7 shows
	 * the version, 8 updates, 9 opens the screensaver dialog and 11 asks for a password before
	 * opening settings. Unlike seleccionItemMenu, codes 3 and 8 do not check isLocked. Any other
	 * code only asks to unlock while locked, and the method always returns true.
	 */
	public boolean seleccionOpcionV2( int opcionMenu ) {
		menuEstaVisible = false;
		hideSystemUI();
		switch( opcionMenu ) {
			case 1:
				accionSeleccionarOtraEncuesta();
				break;
			case 2:
				AlertDialog.Builder builderEncActiva = new AlertDialog.Builder(this);
				Session sessionEnc = ((Session) getApplicationContext());
				EncuestaDTO encuestaActual = sessionEnc.getEncuestaActual();
				String texto = "Sucursal: "+sessionEnc.getUsuario().getSucursal() + " - Encuesta: " + encuestaActual.getNombre();
				String personal = sessionEnc.getPersonal();
				if (sessionEnc.getPersonal() != null) {
					texto += " - Personal: " + personal;
				}
				
				builderEncActiva.setMessage(texto);
				builderEncActiva.setCancelable(true);
				builderEncActiva.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				final AlertDialog alertEncActiva = builderEncActiva.create();
				alertEncActiva.show();
				
				CerrarDialogo cierraDialogoEncActiva = new CerrarDialogo(alertEncActiva);
				handler.postDelayed(cierraDialogoEncActiva, timeOutCerrarVerEncuesta);
				break;
			case 3:
				FragmentManager fm = getFragmentManager();
                MisDatosDialogFragment misDatosDialog = new MisDatosDialogFragment();
                misDatosDialog.show(fm, "tagMisDatos");
				break;
			case 4:
				bloquearApp();
				// Swaps the lock and unlock buttons so that only the opposite action is offered
				// next.
				bloquearAppBtn.setVisibility(Button.GONE);
				desbloquearAppBtn.setVisibility(Button.VISIBLE);
				break;
			case 5:
				accionDesbloquear();
				desbloquearAppBtn.setVisibility(Button.GONE);
				bloquearAppBtn.setVisibility(Button.VISIBLE);
				break;
			case 6:
				accionCierraSesion();
				break;
			case 7:
				AlertDialog.Builder builderVersion = new AlertDialog.Builder(this);
				Object[] datosVersion = new Object[3];
				try {
					datosVersion[0] = getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionName;
					datosVersion[1] = getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionCode;
					datosVersion[2] = Constantes.medio;
		
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				builderVersion.setMessage(String.format(
						getString(R.string.versionString), datosVersion));
				builderVersion.setCancelable(false);
				builderVersion.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
				AlertDialog alertVersion = builderVersion.create();
				alertVersion.show();
				CerrarDialogo cierraDialogoVersion = new CerrarDialogo(alertVersion);
				handler.postDelayed(cierraDialogoVersion, 12 * 1000);
				break;
			case 8:
				permitePausarApp = true;
				updater = new Autoupdater(this, this, false);
				updater.DownloadData(finishBackgroundDownload, null);
				break;
			case 9:
				activaDialogoProtectorPantalla();
				break;
			case 11: {
				// Compares the trimmed input with the stored login password ignoring case. On a
				// match, it unlocks, hides the keyboard, allows the pause, leaves full screen and
				// opens system settings. A wrong password closes the dialog with no further
				// action.
				View view = getLayoutInflater().inflate(R.layout.input_password_layout, null);
		        final TextView textoPassword = (TextView) view.findViewById(R.id.passwordDesbloquearAppTxt);
		        final String passStored = ((Session) getApplicationContext()).getLogin().getPass();
		        
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setView(view);
		        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	String pass = textoPassword.getText().toString().trim();
		    			if (pass.equalsIgnoreCase(passStored)) {
		    				bloqueaApp(false);
		    				ocultarTeclado();
		    				permitePausarApp = true;
		    				modoPantallaCompleta(false);
		    				startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
		    			}
		            }
		        });
				builder.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				// Dismissing with back or by touching outside only hides the keyboard.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					

					@Override
					public void onCancel(DialogInterface dialogInterface) {
						ocultarTeclado();						
					}
				});
		        AlertDialog dialog = builder.create();
		        // If show throws, the exception is swallowed and no auto-close is scheduled;
		        // otherwise the dialog closes after 12 seconds.
		        try {
			        dialog.show();
					CerrarDialogo cierraDialogoPassword = new CerrarDialogo(dialog);
					handler.postDelayed(cierraDialogoPassword, timeOutCerrarContra);
		        } catch(Exception ex) {
		        }
		        break;
			}
			default:
				if (sesion.isLocked()) {
					accionDesbloquear();
				}
				break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, because seleccionItemMenu always returns true.
		return seleccionItemMenu(item);
	}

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
        this.rie.stop();
        this.kae.stop();
        EasyTracker.getInstance(this).activityStop(this);

        bloqueoHelper.desbloqueaScroll();
    }

    /**
     * Builds a button mark with the text centered on it. The bitmap is 6 px larger than the
     * requested size on each axis. The (int) cast applies to density before multiplying, so a
     * density of 1.5 gives a 20 px text size and 2.0 gives 40. Example: ancho 100 and alto 40 give
     * a 106x46 bitmap. Text bounds of 30x14 then place the text at x = 53 - 15 = 38, with its
     * baseline at y = 23 + 7 = 30.
     */
    private Drawable getDrawerThumbText(int anchoSize, int altoSize, String text) {

        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.marca_boton);
        b = Bitmap.createScaledBitmap(b, anchoSize + 6, altoSize + 6, true);
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.BLACK);

        float scaledDensity = getResources().getDisplayMetrics().density;
        p.setTextSize((int) (scaledDensity * 20));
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
                handler.postDelayed(new CerrarDialogo(dialog), timeOutCerrarContra);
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

            setListaRedireccion(encuesta.getRedirFSR());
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
                handler.postDelayed(cerrarApp, timeOutCerrarApp);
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

    /**
     * mov is the signed step: positive goes forward, negative goes back. The keyboard, full-screen
     * mode and the 15 s timer are all handled before the bounds check, so even a rejected step
     * restarts the timer.
     */
    private void avanzar(int mov) {
        if (mov > 0) // Movimiento Adelante (siguiente)
            hayClickEncuesta = true;

        ocultarTeclado();

        EncuestaDTO encuesta = ((Session) getApplication()).getEncuestaActual();
        if (actual + mov == id_vista_campos_abiertos) {
            presenta_vista_campos_abiertos = true;
        } else {
            presenta_vista_campos_abiertos = false;
        }

        // Full-screen mode is off only while the target is the open-fields view; hideSystemUI
        // still runs in every case.
        modoPantallaCompleta(!presenta_vista_campos_abiertos);

        hideSystemUI();

        handler.removeCallbacks(cerrarApp);
        handler.postDelayed(cerrarApp, timeOutCerrarApp);
        // Animacion
        if ((actual + mov < 0) || esEnMovimiento)
            return; // No se sobrepasan los limites
        // A target at or past the end of the list is ignored without any effect. Negative targets
        // and moves that start while another is running were rejected just above.
        if (listaVistas.size() > (actual + mov)) {
            int anterior = actual;
            esEnMovimiento = true;

            if (mov > 0 && npsPrimeroActivado) {

                // This is the first forward step from a welcome view at index 0. It jumps straight
                // to view totalPreguntas + 1, for example view 6 when totalPreguntas is 5, while
                // actual below still only grows by one.
                if (controlNpsPrimeroAvance == 0 && actual == 0 && encuesta.isBienvenida()) {
                    animar(listaVistas.get(actual).getLayout(), false);
                    listaVistas.get(actual).ocultar();
                    animar(listaVistas.get(totalPreguntas + 1).getLayout(), true);
                    listaVistas.get(totalPreguntas + 1).mostrar();
                } else {
                    // Every view is hidden, and the index to show is recomputed into anterior from
                    // actual.
                    for (int i = 0; i < listaVistas.size(); i++) {
                        listaVistas.get(i).ocultar();
                    }
                    int saltoPreguntas = 0;
                    // Example with totalPreguntas 5, actual 5, mov 1. With a welcome view, actual
                    // becomes 7 and view 8 is shown. Without one, actual becomes 6, view 7 is
                    // shown, and noRestarMostrar is set. Before that jump, with no welcome view,
                    // anterior equals actual, so actual 2 shows view 2.
                    if (actual == totalPreguntas) {
                        actual = actual + 2;
                        saltoPreguntas = 1;
                    }
                    anterior = actual + mov;
                    if (saltoPreguntas == 1) {
                        if (!encuesta.isBienvenida()) {
                            actual = actual - 1;
                            anterior = anterior - 1;
                        }
                        noRestarMostrar = true;
                    } else {
                        if (!encuesta.isBienvenida() && !noRestarMostrar) {
                            anterior = (actual) + mov - 1;
                        }
                    }
                    animar(listaVistas.get(anterior).getLayout(), true);
                    listaVistas.get(anterior).mostrar();
                    // Ocultar logo
                    if (encuesta.isDc()) {
                        // For Dc surveys the logo is hidden on the view at 1 + maximo, counting
                        // one more with a welcome view, and on the view after it. For example,
                        // maximo 3 with a welcome view gives views 5 and 6.
                        int iPrimerPregunta = 1 + encuesta.getMaximo();
                        if (encuesta.isBienvenida()) {
                            iPrimerPregunta++;
                        }
                        if (anterior == iPrimerPregunta || anterior == iPrimerPregunta + 1) {
                            LinearLayout linearLogo = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
                            linearLogo.setVisibility(View.GONE);
                        }
                    }
                }
            } else {

                // Forward steps use animar and backward steps use animarContrario. The leaving
                // view at actual gets false and the target gets true.
                if (mov > 0) {
                    animar(listaVistas.get(anterior).getLayout(), false);
                    listaVistas.get(actual).ocultar();
                    animar(listaVistas.get(actual + mov).getLayout(), true);
                    listaVistas.get(actual + mov).mostrar();
                } else {
                    animarContrario(listaVistas.get(anterior).getLayout(), false);
                    listaVistas.get(actual).ocultar();
                    animarContrario(listaVistas.get(actual + mov).getLayout(), true);
                    listaVistas.get(actual + mov).mostrar();
                }
            }

            // Si se pasa de una pregunta de la encuesta a una vista que no lo es, se lanza la alarma
            if (listaVistas.get(actual).isPreguntaEncuesta() && !listaVistas.get(actual + mov).isPreguntaEncuesta() && (actual + mov) > 0 && respuestaActual != null) {
                lanzarAlarma();
            }

            // After this update, a target that is the last list entry means the survey is
            // finished.
            actual += mov;
            if (listaVistas.size() == (actual + 1)) {
                ocultarTeclado();
                // The farewell text is chosen before reiniciaEncuesta runs, while respuestaActual
                // still describes this response. The timer is then shortened to 2 s.
                validaTextosDespedida();
                noRestarMostrar = false;
                esTimeout = false;
                hayMovimiento = false;
                esUltimoLayout = true;
                reiniciaEncuesta();
                encuestaGuardada = false;
                handler.removeCallbacks(cerrarApp);
                handler.postDelayed(cerrarApp, timeOutCerrarAppMuchasGracias);
            }

            // The menu button is shown on every accepted move. At index 0, unless the welcome type
            // is 2, the menu is rebuilt from R.menu.encuesta. Its lock and unlock items follow the
            // session lock state, the restart item is always hidden, and the screensaver item is
            // hidden when the screensaver is inactive.
            if (actual != 0 || (encuesta.getTipoBienvenida() == 2 && actual == 0)) {
                menuBtn.setVisibility(View.VISIBLE);
            } else {
                if (menuEncuesta != null) {
                    menuEncuesta.getMenu().clear();
                    menuEncuesta.inflate(R.menu.encuesta);
                    menuBtn.setVisibility(View.VISIBLE);
                    if (sesion.isLocked()) {
                        menuEncuesta.getMenu().findItem(R.id.desbloquearApp).setVisible(true);
                        menuEncuesta.getMenu().findItem(R.id.bloquearApp).setVisible(false);
                        menuEncuesta.getMenu().findItem(R.id.reiniciarTablet).setVisible(false);
                    } else {
                        menuEncuesta.getMenu().findItem(R.id.desbloquearApp).setVisible(false);
                        menuEncuesta.getMenu().findItem(R.id.bloquearApp).setVisible(true);
                        menuEncuesta.getMenu().findItem(R.id.reiniciarTablet).setVisible(false);
                    }
                    if (sesion.getProtectorPantalla().isProtectorActivo() == false) {
                        menuEncuesta.getMenu().findItem(R.id.protectorPantalla).setVisible(false);
                    }

                }
            }
        }
    }

    /**
     * The first matching case wins, in this order: complaint (comment type 3 with a non-empty
     * comment), suggestion (type 2), negative NPS, neutral NPS, the survey's general farewell,
     * then the default string resource. Any exception in the chain, for example from a null
     * response or comment, falls back to a fixed text.
     */
    private void validaTextosDespedida() {
        EncuestaDTO encuesta = ((Session) getApplication()).getEncuestaActual();

        Typeface oreg = Typeface.createFromAsset(getAssets(), "fonts/objective_regular.otf");
        Typeface obold = Typeface.createFromAsset(getAssets(), "fonts/objective_bold.otf");

        TextView despedidaTxtHeader = (TextView) findViewById(R.id.despedidaTxtHeader);
        despedidaTxtHeader.setTypeface(obold);

        TextView despedidaTxt = (TextView) findViewById(R.id.despedidaTxt);
        despedidaTxt.setTypeface(oreg);
        String textoDespedida = null;
        try {
            if (encuesta.getDespedidaReclamo() != null && encuesta.getDespedidaReclamo().length() > 0 && respuestaActual.getTipoComentario() == 3 && (respuestaActual.getComentario().length() > 0)) {
                textoDespedida = encuesta.getDespedidaReclamo();
            } else if (encuesta.getDespedidaSugerencia() != null && encuesta.getDespedidaSugerencia().length() > 0 && respuestaActual.getTipoComentario() == 2 && (respuestaActual.getComentario().length() > 0)) {
                textoDespedida = encuesta.getDespedidaSugerencia();
            } else if (encuesta.getDespedidaNegativo() != null && encuesta.getDespedidaNegativo().length() > 0 && respuestaActual.getRespuestaNps() != null && (respuestaActual.getRespuestaNps().getValor() <= NPS_DETRACTOR) && (respuestaActual.getRespuestaNps().getComentario().length() > 0)) {
                textoDespedida = encuesta.getDespedidaNegativo();
            } else if (encuesta.getDespedidaNeutro() != null && encuesta.getDespedidaNeutro().length() > 0 && respuestaActual.getRespuestaNps() != null && (respuestaActual.getRespuestaNps().getValor() <= NPS_NEUTRO) && (respuestaActual.getRespuestaNps().getComentario().length() > 0)) {
                textoDespedida = encuesta.getDespedidaNeutro();
            } else if (encuesta.getDespedida() != null && encuesta.getDespedida().length() > 0) {
                textoDespedida = encuesta.getDespedida();
            } else {
                textoDespedida = getString(R.string.despedidaDefault);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            textoDespedida = "¡Muchas gracias!";
        }

        despedidaTxt.setText(textoDespedida);

    }

    /**
     * The value 0 is recorded before the dialog opens. A dialog cancelled by back or an outside
     * tap, which is allowed, therefore leaves 0, while Acepto sets 1 and No Acepto sets 2.
     */
    private void mostrarTerminos2() {
        Typeface oreg = Typeface.createFromAsset(getAssets(), "fonts/objective_regular.otf");
        seMostroTerminos = true;

        ((Session) getApplication()).getEncuestaActual();

        respuestaActual.setTerminos(0);

        AlertDialog.Builder alert = new AlertDialog.Builder(Encuesta.this);
        alert.setCancelable(true);
        alert.setTitle("Términos y Condiciones");

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialogo_terminos, null);
        TextView txt = (TextView) view.findViewById(R.id.lblTerminos);

        String terminos = sesion.getEncuestaActual().getTerminos();
        // Each carriage return becomes the platform line separator, so a CR LF pair turns into
        // that separator followed by LF.
        String concatenado = terminos.replaceAll("\r", System.getProperty("line.separator"));

        txt.setText(concatenado);
        txt.setTypeface(oreg);
        alert.setView(view);

        alert.setPositiveButton("Acepto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                respuestaActual.setTerminos(1);
                if (!esUltimoLayout) {
                    avanzar(1);
                } else {
                    reiniciaEncuesta();
                    Log.w("LOG", "Botón omitir y enviar, con y sin datos, Acepta términos");
                    handler.removeCallbacks(cerrarApp);
                    handler.postDelayed(cerrarApp, timeOutCerrarAppMuchasGracias);
                }


            }
        });

        alert.setNegativeButton("No Acepto", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                respuestaActual.setTerminos(2);
                if (!esUltimoLayout) {
                    avanzar(1);
                } else {
                    Log.w("LOG", "Botón omitir y enviar, con y sin datos, No acepta términos");
                    reiniciaEncuesta();
                    handler.removeCallbacks(cerrarApp);
                    handler.postDelayed(cerrarApp, timeOutCerrarAppMuchasGracias);
                }
            }
        });

        _dialogTerminos = alert.create();
        _dialogTerminos.show();
        // The buttons are read only after show(), because AlertDialog creates them then. The null
        // checks allow for a button that is absent.
        Button btnNegative = _dialogTerminos.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = _dialogTerminos.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btnNegative != null) {
            btnNegative.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_acepto));
            btnNegative.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (btnPositive != null) {
            btnPositive.setBackgroundDrawable(getResources().getDrawable(R.drawable.acepto));
            btnPositive.setTextColor(getResources().getColor(android.R.color.black));
        }
    }

    /**
     * Runs only for a welcome view of type 2 while isCargoImagen is set. Both flags are cleared
     * afterwards, so the image loads once each time isCargoImagen is set again.
     */
    private void cargarImagenBienvenida() {
        EncuestaDTO encuestaActual = ((Session) getApplication()).getEncuestaActual();
        if (encuestaActual.isBienvenida() && encuestaActual.getTipoBienvenida() == 2 && isCargoImagen) {
            if (encuestaActual.isBienvenida()) {
                ImageView imgBackgroundBienvenida = (ImageView) findViewById(R.id.imgBackgroundBienvenida);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int heightPixels = metrics.heightPixels;
                int widthPixels = metrics.widthPixels;
                // densityDpi serves for both axes, so the width and height in inches are pixels
                // divided by dpi. For example, 1280x800 at 160 dpi gives 8 and 5 inches, and a
                // diagonal of sqrt(89) = 9.43 rounds to 9, naming the file id_9.png.
                float density = metrics.densityDpi;
                float heightDpi = metrics.densityDpi;
                float screenWidth = widthPixels / density;
                float screenHeight = heightPixels / heightDpi;

                // Diagonal de la pantalla en pulgadas, redondeada
                double diagonalPulgadas = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
                diagonalPulgadas = Math.round(diagonalPulgadas);
                String filenameBienvenida = encuestaActual.getIdEncuesta() + "_" + ((int) diagonalPulgadas) + ".png";


                File file = getFilesDir();
                File userFile = new File(file, filenameBienvenida);
                if (imgBackgroundBienvenida != null) {
                    // With no file for this survey and diagonal in the app's private files
                    // directory, the bundled bienvenida drawable is used instead.
                    if (!userFile.exists()) {
                        imgBackgroundBienvenida.setImageResource(R.drawable.bienvenida);
                    } else {
                        Bitmap myBitmap = BitmapFactory.decodeFile(userFile.getAbsolutePath());
                        imgBackgroundBienvenida.setImageBitmap(myBitmap);
                    }
                }
                isBienvenida = false;
                isCargoImagen = false;
            }
        }
    }

	/**
	 * Used by the contact screen's next button. It flags activity and hides the keyboard and
	 * system bars, but unlike the other listeners it does not restart the cerrarApp timer.
	 */
	class OnClickChangeFocusListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			hayMovimiento = true;

			ocultarTeclado();
			hideSystemUI();
		}
	}

	/**
	 * One instance per open field. It holds the field so that a focus change can reset that
	 * field's look through setNormal.
	 */
	class OnFocusCamposAbiertosListener implements View.OnFocusChangeListener {

		private CamposAbiertosLayoutInterface campo;

		/**
		 * hideSystemUI runs when the listener is constructed, which happens once per field while
		 * the screens are being built, not each time a field gains focus.
		 */
		public OnFocusCamposAbiertosListener(CamposAbiertosLayoutInterface campo) {
			Log.w("FOCUS", "Foco en campo abierto, a ocultar UI");
			hideSystemUI();
			this.campo = campo;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// hasFocus is ignored, so the field is reset both when it gains focus and when it
			// loses it, and the idle timer restarts both times.
			campo.setNormal();

			handler.removeCallbacks(cerrarApp);
			handler.postDelayed(cerrarApp, timeOutCerrarApp);
		}
	}

	/**
	 * Send button of the suggestion-box form. It copies the typed text into respuestaActual and
	 * moves one screen forward.
	 */
	class ComentarClickListener implements View.OnClickListener{

		private TextView comentario;

		public ComentarClickListener(TextView comentario) {
			this.comentario = comentario;
		}

		@Override
		public void onClick(View v) {

			ocultarTeclado();
			hayMovimiento = true;
			// respuestaActual can still be null when no earlier screen created it, for example
			// after jumping from the welcome straight to the comment box. Creating it here keeps
			// the comment from being lost.
			if(respuestaActual == null){
				respuestaActual = new RespuestaDTO();
			}
			// With directoSug there is no category step, so the type is fixed to 2 here. Otherwise
			// whatever tipo respuestaActual already holds is kept.
			if(directoSug){
				respuestaActual.setTipoComentario(2);
			}
			// Surrounding blanks are trimmed. An empty box is stored as an empty string, not null.
			respuestaActual.setComentario(comentario.getText().toString().trim());
			avanzar(1);

		}

	}

	/**
	 * Shared by the start, comment and data buttons of the image welcome. flag is 0 for the start
	 * button, or the listaVistas index that was captured when the suggestion box or the contact
	 * screen was appended.
	 */
	class OcultarImgBienvenidaClickListener implements View.OnClickListener{
		
		private FrameLayout frameImg;
		private int flag;
		
		public OcultarImgBienvenidaClickListener(FrameLayout frameImg, int flag) {
			super();
			this.frameImg = frameImg;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			// Only the first tap on any welcome button gets through, so a second quick tap cannot
			// call avanzar twice.
			if(!isSeleccionaBienvenida){
				isSeleccionaBienvenida = true;
				hayMovimiento = true;
				// The welcome frame is hidden and the survey frame shown before avanzar runs, so
				// the screen it selects is inside a visible frame.
				animar(frameImg, false);
				frameImg.setVisibility(View.GONE);
				animar(encuestaFrameLayout, true);
				encuestaFrameLayout.setVisibility(View.VISIBLE);

				avanzar(this.flag);
			}
		}
		
	}

	/**
	 * Builds the full screen sequence for encuesta and starts the idle timer. layoutContenedor,
	 * fullEncuestaLayout, encuestaFrameLayout and bundle must already be set, and the session must
	 * hold a current survey, because its assignment id is copied. Failures inside the double-click
	 * and NPS blocks are printed and skipped; anything else propagates.
	 */
	private void onPostGetEncuesta(EncuestaDTO encuesta) {

		// Writes the received survey settings to the warning log before anything is built.
		Log.w("LOG","encuesta.getNombre(): " + encuesta.getNombre());
		Log.w("LOG","encuesta.getIdAsignacion(): " + encuesta.getIdAsignacion());
		Log.w("LOG","encuesta.getIdInstancia(): " + encuesta.getIdInstancia());
		Log.w("LOG","encuesta.getIdioma(): " + encuesta.getIdioma());
		Log.w("LOG","encuesta.getTipoEncuesta(): " + encuesta.getTipoEncuesta());
		Log.w("LOG","encuesta.getEsObligatorioNPS(): " + encuesta.getEsObligatorioNPS());
		Log.w("LOG","encuesta.getEsObligatorioPrincipalDC(): " + encuesta.getEsObligatorioPrincipalDC());
		Log.w("LOG","encuesta.getEsObligatorioDC(): " + encuesta.getEsObligatorioDC());
		Log.w("LOG","encuesta.getDespedidaSugerencia(): " + encuesta.getDespedidaSugerencia());
		Log.w("LOG","encuesta.getDespedidaReclamo(): " + encuesta.getDespedidaReclamo());
		Log.w("LOG","encuesta.getDespedidaNeutro(): " + encuesta.getDespedidaNeutro());
		Log.w("LOG","encuesta.getDespedidaNegativo(): " + encuesta.getDespedidaNegativo());
		Log.w("LOG","encuesta.getTextoMinimoDc(): " + encuesta.getTextoMinimoDc());
		Log.w("LOG","encuesta.getTextoMaximoDc(): " + encuesta.getTextoMaximoDc());
		Log.w("LOG","encuesta.getTextoMinimoNps(): " + encuesta.getTextoMinimoNps());
		Log.w("LOG","encuesta.getTextoMaximoNps(): " + encuesta.getTextoMaximoNps());
		Log.w("LOG","encuesta.getModuloOmitirISN(): " + encuesta.getModuloOmitirISN());
		Log.w("LOG","encuesta.getModuloOmitirISN(): " + encuesta.getTipoIconos());

		LayoutInflater inflater;
		LinearLayout encuestaLayout;

		// Bienvenida con imagen y sus botones de salto
		FrameLayout bienvenidaFrameLayout = null;
		Button iniciaComentario = null;
		Button iniciaDatos = null;
		
		//Fuente
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/objective_regular.otf");
		Typeface typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/objective_bold.otf");

		// The Application object is the shared Session, which carries the current survey, the user
		// and the device data.
		Session session = (Session) getApplication();
		
		// maximo may not exceed the number of questions received. For example, maximo 10 with 6
		// questions becomes 6, so every slot built below can be filled.
		if(encuesta.getMaximo() > encuesta.getPreguntasEncuesta().length) {
			encuesta.setMaximo(encuesta.getPreguntasEncuesta().length);
		}

		// Both containers are emptied, which also detaches encuestaFrameLayout. That is why it is
		// added back a few lines below.
		this.layoutContenedor.removeAllViews();
		fullEncuestaLayout.removeAllViews();
		valorNps = -1;

		// Type 0 (faces) and type 1 (0 to 10) share the 6/8/10 limits; type 2 (1 to 7) uses 4/5/7.
		if(encuesta.getTipoNps() == 0 || encuesta.getTipoNps() == 1){
			NPS_DETRACTOR = 6;
			NPS_NEUTRO = 8;
			NPS_PROMOTOR = 10;
		}else if (encuesta.getTipoNps() == 2){
			NPS_DETRACTOR = 4;
			NPS_NEUTRO = 5;
			NPS_PROMOTOR = 7;
		}
		
		
		// New lists rather than clearing the old ones, so nothing from a previous build stays
		// indexed.
		listaVistas = new ArrayList<LayoutEncuestaAdapterInterface>();
		camposAbiertos = new ArrayList<CamposAbiertosLayoutInterface>();
		camposAbiertosAll = new ArrayList<CamposAbiertosLayoutInterface>();
		
		// The incoming DTO takes the assignment id of the survey currently in the session before
		// replacing it. This throws if the session has no current survey.
		encuesta.setIdAsignacion(session.getEncuestaActual().getIdAsignacion());
		session.setEncuestaActual(encuesta);
		
		// Must come after the removeAllViews calls above, since those detached this frame.
		fullEncuestaLayout.addView(encuestaFrameLayout);

		inflater = LayoutInflater.from(this);
        // encuestaLayout is the logo strip. It is hidden further down only when the contact screen
        // is the first view, and it is passed to the NPS and contact listeners.
        encuestaLayout = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
        encuestaLayout.setVisibility(View.VISIBLE);

		// One key listener shared as TextWatcher by every text field built in this method.
		OnPressKeyListener pressKeyListener = new OnPressKeyListener();

		menuBtn = (Button) encuestaFrameLayout.findViewById(R.id.botonMenuEncuesta);
		menuBtn.setVisibility(View.VISIBLE);

		// Device maker and model go into the session on each build.
		session.setMarca(android.os.Build.MANUFACTURER);
		session.setModelo(android.os.Build.MODEL);

		// Logica de Directo_Sug y Nps_Primero
		directoSug = encuesta.getDirectoSug() == 1;
		npsPrimero = encuesta.getNpsPrimero() == 1;
		isNps = encuesta.isNps();
		totalPreguntas = encuesta.getMaximo();
		if(encuesta.isDc()){
			// Worked example: maximo 5 with double-click gives totalPreguntas 8, which is 5
			// question screens plus the question, form and alternate form of the double-click
			// block.
			totalPreguntas = totalPreguntas + 3; // la doble pregunta agrega tres vistas
		}
		// Example: NPS-first requested and NPS enabled, but maximo 0 and no double-click gives
		// totalPreguntas 0, so the mode stays off.
		npsPrimeroActivado = npsPrimero && isNps && totalPreguntas > 0;
		controlNpsPrimeroAvance = 0;
		
		
		
		// Bienvenida
		if(encuesta.isBienvenida()){
			// Type 2 welcome is a full-screen image frame on top of the survey. It is not added to
			// listaVistas, so it takes no navigation index.
			if(encuesta.getTipoBienvenida() == 2){
    			bienvenidaFrameLayout = (FrameLayout) inflater.inflate(R.layout.bienvenida_img_layout, null, false);
    			bienvenidaFrameLayout.setVisibility(View.VISIBLE);
				fullEncuestaLayout.addView(bienvenidaFrameLayout);

            	// From here on the menu listener attaches to the button inside the welcome frame,
            	// not to the one in encuestaFrameLayout.
            	menuBtn = (Button) bienvenidaFrameLayout.findViewById(R.id.botonMenuEncuesta);

            	
            	Button iniciaEncuesta = (Button) bienvenidaFrameLayout.findViewById(R.id.btnIniciaEncuesta);
				iniciaComentario = (Button) bienvenidaFrameLayout.findViewById(R.id.btnIniciaComentarios);
				iniciaDatos = (Button) bienvenidaFrameLayout.findViewById(R.id.btnIniciaDatos);
				ImageView background = (ImageView) bienvenidaFrameLayout.findViewById(R.id.imgBackgroundBienvenida);

				//Obtenemos el tamaño de la pantalla
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int widthPixels = dm.widthPixels;
				int heightPixels = dm.heightPixels;

				// Diagonal de la pantalla en pulgadas, que elige la imagen de fondo
				float widthDpi = dm.densityDpi;
				float heightDpi = dm.densityDpi;
				float widthInches = widthPixels / widthDpi;
				float heightInches = heightPixels / heightDpi;
				double diagonalInches = Math.round(Math.sqrt((widthInches * widthInches) + (heightInches * heightInches)));

				// Example: idEncuesta 12 on a 9-inch screen looks for "12_9.png" in app-private
				// storage. If it is missing, the background stays as the layout defines it.
				String imageName =  encuesta.getIdEncuesta() + "_" + (int)diagonalInches +".png";
				File myDir=getFilesDir();
				File file = new File (myDir, imageName);
				if (file.exists ()){
					background.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				}

    			isBienvenida = true;
    			cargarImagenBienvenida();
    			
    			// Iniciar encuesta
    			this.isSeleccionaBienvenida = false;
    			iniciaEncuesta.setOnClickListener(new OcultarImgBienvenidaClickListener(bienvenidaFrameLayout, 0));
    			
    		} else if(encuesta.getTipoBienvenida() == 1){

    			RelativeLayout bienvenidaLayout = (RelativeLayout) inflater.inflate(R.layout.bienvenida_layout_es, null, false);

	    		bienvenidaLayout.setOnClickListener(new OnClickListenerHideKeyBoard());
	    		TextView bienvenidaTxtView = (TextView) bienvenidaLayout.findViewById(R.id.bienvenidaTxt);

	    		bienvenidaTxtView.setText(encuesta.getBienvenida());

	    		Button comenzarBtn = (Button) bienvenidaLayout.findViewById(R.id.btnBienvenida);

				// Start button image by language code: 1 picks the _eng image, 2 or 4 the _pt
				// image, anything else the _es image, with an instance-specific variant chosen
				// through Constantes.
				if(encuesta.getIdioma() == 1){
	    			comenzarBtn.setBackgroundResource(R.drawable.comenzar_eng);
				}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
					comenzarBtn.setBackgroundResource(R.drawable.comenzar_pt);
				} else {
					if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud) {
						comenzarBtn.setBackgroundResource(R.drawable.comenzar_consalud_es);
					}else{
						comenzarBtn.setBackgroundResource(R.drawable.comenzar_es);
					}
				}
	    		// Default start action moves one screen. It is replaced below when the welcome
	    		// holds initial fields.
	    		comenzarBtn.setOnClickListener(new AvanzarClickListener(1));

				if(encuesta.getPreguntasAbiertas().length > 0){
	    			LinearLayout camposAbiertosLayout = (LinearLayout) bienvenidaLayout.findViewById(R.id.linearCamposAbiertosBienvenida);

	    			for(PreguntaAbiertaDTO unaPreguntaAbierta: encuesta.getPreguntasAbiertas()){
		    			// Only fields flagged as initial go on the welcome; the rest are built
		    			// later on the contact screen.
		    			if(unaPreguntaAbierta.isCampoInicial()){
		    				CamposAbiertosLayoutInterface campoAbierto;
		    				// The adapter is chosen first by tipoPregunta and then, for type 0, by
		    				// the html key. Unknown combinations fall back to the basic text
		    				// field.
		    				switch(unaPreguntaAbierta.getTipoPregunta()){
		    				case 0:
		    					// Calling equals on the literal stays false, without throwing,
		    					// when getHtml() is null.
		    					if("email".equals(unaPreguntaAbierta.getHtml())){
		    						campoAbierto = new EmailAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					}else if("fecNac".equals(unaPreguntaAbierta.getHtml()) || "fechadecumpleaos".equals(unaPreguntaAbierta.getHtml()) ){
		    						campoAbierto = new FechaNacimientoAdapter(this, unaPreguntaAbierta,pressKeyListener,this);
		    					}else if("sexo".equals(unaPreguntaAbierta.getHtml())){
		    						campoAbierto = new SexoAdapter(this, unaPreguntaAbierta);
		    					}

								else if("nombre".equals(unaPreguntaAbierta.getHtml())){
		    						campoAbierto = new NombreAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					}else if("rut".equals(unaPreguntaAbierta.getHtml())){
		    						campoAbierto = new RutAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					}else{
		    						campoAbierto = new BasicCampoAbiertoAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					}
		    					break;
		    				case 1:
		    					campoAbierto = new BasicCampoAbiertoAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					break;
		    				case 2:
		    					campoAbierto = new NumericoAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					break;
		    				case 3:
		    					campoAbierto = new FechaNacimientoAdapter(this, unaPreguntaAbierta,pressKeyListener,this);
		    					break;
		    				case 4:
		    					campoAbierto = new ListaAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					break;
		    				default:
		    					campoAbierto = new BasicCampoAbiertoAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					break;
		    				}

		    				 // The focus listener is attached before the field joins
		    				 // camposAbiertos, and its view goes into the welcome's own field
		    				 // container.
		    				 campoAbierto.setFocusListener(new OnFocusCamposAbiertosListener(campoAbierto));
		    				 this.camposAbiertos.add(campoAbierto);

		    				 camposAbiertosLayout.addView(campoAbierto.getView());
		    			}
		    		}
		    		
		    		// Si hay campos iniciales
		    		if(this.camposAbiertos.size() > 0){
		    			// With initial fields present, start is handled by a listener that
		    			// receives those fields instead of the plain advance.
		    			comenzarBtn.setOnClickListener(new AvanzarBienvenidaCampoInicial(camposAbiertos));
		    		}
					
		    	}
		    	
		    	// Added to the container and to listaVistas together, so the text welcome is view
		    	// 0.
		    	this.layoutContenedor.addView(bienvenidaLayout);
				BasicLayoutEncuestaAdapter bienvenidaAdapter = new BasicLayoutEncuestaAdapter(bienvenidaLayout);
				this.listaVistas.add(bienvenidaAdapter);
				
    		}
    	}

		LinearLayout layoutMenu = (LinearLayout) inflater.inflate(R.layout.menu_layout, null);

		// Each tap marks the menu as shown and creates a fresh PopupMenu anchored on the tapped
		// button.
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Session session = (Session) Encuesta.this.getApplication();

				presentaMenu = true;
				menuEstaVisible = true;
				menuEncuesta = new PopupMenu(Encuesta.this, v);

				menuEncuesta.inflate(R.menu.encuesta);


				menuEncuesta.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// The item choice is delegated to seleccionItemMenu, and its result tells
						// PopupMenu whether the click was handled.
						return seleccionItemMenu(item);
					}
				});
				menuEncuesta.setOnDismissListener(new PopupMenu.OnDismissListener() {

					@Override
					public void onDismiss(PopupMenu menu) {
						// System bars are hidden again when the popup closes.
						hideSystemUI();
					}
				});

				menuEncuesta.show();

				// hideSystemUI runs right after show and once more 500 ms later on a new Handler,
				// so the bars are hidden again if they came back while the popup opened.
				hideSystemUI();

				final Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {

						hideSystemUI();

					}
				}, 500);


			}



		});
    	
    	// preguntasRandom is filled with nulls first, because ArrayList.set only works on existing
    	// positions. A capacity alone creates no slots, and set on an empty list throws.
    	int k = 0;
		ArrayList<PreguntaEncuestaDTO> preguntasRandom = new ArrayList<PreguntaEncuestaDTO>(encuesta.getMaximo());
		for(int i = 0; i < encuesta.getMaximo(); i++) {
			preguntasRandom.add(null);
		}
		
		ArrayList<PreguntaEncuestaDTO> desordenar = new ArrayList<PreguntaEncuestaDTO>();
		
		// Acá se setean las preguntas que vienen con orden
		for(k=0; k < encuesta.getPreguntasEncuesta().length; k++) {
			try {
				if(encuesta.getPreguntasEncuesta()[k].getOrden() != 0) {
				    preguntasRandom.set((encuesta.getPreguntasEncuesta()[k].getOrden() - 1), encuesta.getPreguntasEncuesta()[k]);
				}
			} catch(Exception e) {}
		}

		// Las preguntas fijas ocupan los primeros espacios libres
		for(int y = 0; y <encuesta.getPreguntasEncuesta().length; y++) {
			if(encuesta.getPreguntasEncuesta()[y].isFija()){

				for(int j=0; j < encuesta.getMaximo(); j++) {

					if(preguntasRandom.get(j) == null) {
						preguntasRandom.set(j , encuesta.getPreguntasEncuesta()[y]);
						break;
					}
				}
			}
		}
		
		
		// Acá se setean las preguntas que no tienen seteo
		for(int j=0; j < encuesta.getPreguntasEncuesta().length; j++) {
			if(!encuesta.getPreguntasEncuesta()[j].isFija() && !preguntasRandom.contains(encuesta.getPreguntasEncuesta()[j])) { 
				desordenar.add(encuesta.getPreguntasEncuesta()[j]);
			}
		}
		
		
        // The collected questions are passed to DesordenaArray.go and then read in their resulting
        // order, so that order decides which of them take the free slots.
        DesordenaArray.go(desordenar);
		
		// Each collected question takes the first free slot, and any that find none are dropped.
		// Example: maximo 4, A with orden 2, B fixed, C, D and E free gives [null,A,null,null],
		// then [B,A,null,null]; if the list comes back as E, C, D, the result is [B,A,E,C] and D
		// is left out.
		for(k=0; k < desordenar.size(); k++) {
            for(int j=0; j < encuesta.getMaximo(); j++) {
                if(preguntasRandom.get(j) == null) {
                	preguntasRandom.set(j, desordenar.get(k));
                    break;
                }
            }
        }

		for(k=0; k< encuesta.getMaximo(); k++) {

			PreguntaEncuestaDTO preguntaEncuestaDTO = preguntasRandom.get(k);
			int resIdPantalla;
			// Layout by survey type: 1 and 8 use the four-face layout, 6 and 7 the two five-face
			// layouts, 4 and 5 the seven-face layout, and every other type (including 3, 9 and 10)
			// the three-button layout.
			if(encuesta.getTipoEncuesta() == 1 ||encuesta.getTipoEncuesta() == 8){
    			resIdPantalla = R.layout.pregunta_4_caras_layout;
    		} else if(encuesta.getTipoEncuesta() == 6){
				resIdPantalla = R.layout.pregunta_5_caras_version2_layout;
			} else if(encuesta.getTipoEncuesta() == 7){
				resIdPantalla = R.layout.pregunta_5_caras_version3_layout;
			}else if(encuesta.getTipoEncuesta() == 4 ||encuesta.getTipoEncuesta() == 5){
				resIdPantalla = R.layout.pregunta_7_caras_layout;
			}
    		else{
    			resIdPantalla = R.layout.pregunta_layout;
    		}

			// Display metrics are read again for each question, and the question text shrinks to
			// 30sp on screens under 600 px high.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			this.heightPixels = dm.heightPixels;

			// Inflated with no parent, so getLayoutParams() stays null until the layout is added
			// to layoutContenedor. That is why the height is set only after addView.
			FrameLayout layout = (FrameLayout) inflater.inflate(resIdPantalla, null, false);
			layout.setOnClickListener(new OnClickListenerHideKeyBoard());

			TextView preguntaEncuestaTxtView = (TextView) layout.findViewById(R.id.txtPreguntaEncuesta);
			TextView preguntaEncabezadoEncuesta = (TextView) layout.findViewById(R.id.txtEncabezadoPreguntaEncuesta);
			if (this.heightPixels < 600) {
				preguntaEncuestaTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			}
			String txtPregunta = preguntaEncuestaDTO.getPregunta();
			
			// The question text is rendered through Html.fromHtml, so markup in the pregunta
			// string shows formatted instead of literal.
			preguntaEncuestaTxtView.setText(Html.fromHtml(txtPregunta));

			preguntaEncuestaTxtView.setTypeface(typeface);
			preguntaEncabezadoEncuesta.setTypeface(typefaceBold);
			
			// A grey flag image is created for each question with 5 px margins, and its only use
			// here is being handed to the question's adapter.
			ImageView banderaImg = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	    	params.setMargins(5, 5, 5, 5);
	    	
			banderaImg.setLayoutParams(params);
			banderaImg.setImageResource(R.drawable.flag_gris);
			banderaImg.setVisibility(View.VISIBLE);

	    	ImageButton btnAtras = (ImageButton) layout.findViewById(R.id.btnAtrasPreguntasEncuesta);

	    	// No back button on the first listed screen, nor when NPS-first is active, since
	    	// earlier screens are then reached through the NPS-first path.
	    	if(listaVistas.size() == 0 || npsPrimeroActivado) {
	    		btnAtras.setVisibility(View.GONE);
	    	}
	    	
	    	btnAtras.setOnClickListener(new AvanzarClickListener(-1));

			// Type 9 reuses the three-button layout as a yes/no choice. The middle button is
			// blanked and gets no listener, so only the two outer buttons vote.
			if(encuesta.getTipoEncuesta() == 9)
			{
				PreguntaEncuesta2CarasSiNoAdapter preg2CarasAdapter = new PreguntaEncuesta2CarasSiNoAdapter(layout, banderaImg,this);
				Button caritaAlegre = (Button) layout.findViewById(R.id.caritaAlegre);
				Button caritaNormal = (Button) layout.findViewById(R.id.caritaNormal);
				Button caritaTriste = (Button) layout.findViewById(R.id.caritaTriste);
				caritaAlegre.setBackgroundResource(R.drawable.btn_si);
				caritaNormal.setBackgroundResource(R.drawable.blanco);
				caritaTriste.setBackgroundResource(R.drawable.btn_no);
				// VotarCaritas takes the question, the option constant, the adapter and the image
				// to show once selected.
				caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg2CarasAdapter, R.drawable.btn_si_sel));
				caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg2CarasAdapter, R.drawable.btn_no_sel));

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					// -1 for both the option and the selected image marks the skip choice, as
					// opposed to a real answer.
					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg2CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}


				layoutContenedor.addView(layout);
				// Height can only be set now, since layout params exist only after addView.
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;	
				// Only the screen that ends up at index 0 is made visible here. The rest keep the
				// visibility their layout gives them until navigation changes it.
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg2CarasAdapter);
			}
			else if(encuesta.getTipoEncuesta() == 10){

				PreguntaEncuesta2CarasSiNoVbgAdapter preg2CarasAdapter = new PreguntaEncuesta2CarasSiNoVbgAdapter(layout, banderaImg,this);
				Button caritaAlegre = (Button) layout.findViewById(R.id.caritaAlegre);
				Button caritaNormal = (Button) layout.findViewById(R.id.caritaNormal);
				Button caritaTriste = (Button) layout.findViewById(R.id.caritaTriste);
				caritaAlegre.setBackgroundResource(R.drawable.btn_bg_si);
				caritaNormal.setBackgroundResource(R.drawable.blanco);
				caritaTriste.setBackgroundResource(R.drawable.btn_bg_no);
				caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg2CarasAdapter, R.drawable.btn_bg_si_sel));
				caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg2CarasAdapter, R.drawable.btn_bg_no_sel));

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg2CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}



				layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg2CarasAdapter);

			}else if(encuesta.getTipoEncuesta() == 1){
			    	
				PreguntaEncuesta4CarasAdapter preg4CarasAdapter = new PreguntaEncuesta4CarasAdapter(layout, banderaImg,this);
   			    Button caritaMuyAlegre = (Button) layout.findViewById(R.id.caritaMuyAlegre);
	     	    Button caritaAlegre = (Button) layout.findViewById(R.id.caritaAlegre);
			    Button caritaTriste = (Button) layout.findViewById(R.id.caritaTriste);
			    Button caritaMuyTriste = (Button) layout.findViewById(R.id.caritaMuyTriste);

				// Vote listeners are attached only for tipoIconos 1 or 2. With any other value the
				// faces keep their layout images and have no vote action.
				if(encuesta.getTipoIconos() == 1){
					caritaMuyAlegre.setBackgroundResource(R.drawable.face_muy_bien);
					caritaAlegre.setBackgroundResource(R.drawable.face_bien);
					caritaTriste.setBackgroundResource(R.drawable.face_mal_reg);
					caritaMuyTriste.setBackgroundResource(R.drawable.face_mal);
					caritaMuyAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg4CarasAdapter, R.drawable.face_muy_bien_sel));
					caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg4CarasAdapter, R.drawable.face_bien_sel));
					caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg4CarasAdapter, R.drawable.face_mal_reg_sel));
					caritaMuyTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg4CarasAdapter, R.drawable.face_mal_sel));
				}
				else if(encuesta.getTipoIconos() == 2)
				{
					caritaMuyAlegre.setBackgroundResource(R.drawable.face4_muy_bien_v2);
					caritaAlegre.setBackgroundResource(R.drawable.face4_bien_v2);
					caritaTriste.setBackgroundResource(R.drawable.face4_mal_reg_v2);
					caritaMuyTriste.setBackgroundResource(R.drawable.face4_mal_v2);
					caritaMuyAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg4CarasAdapter, R.drawable.face4_muy_bien_sel_v2));
					caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg4CarasAdapter, R.drawable.face4_bien_sel_v2));
					caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg4CarasAdapter, R.drawable.face4_mal_reg_sel_v2));
					caritaMuyTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg4CarasAdapter, R.drawable.face4_mal_sel_v2));
				}

			    Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg4CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

			    this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
			    }

			    this.listaVistas.add(preg4CarasAdapter);
			} else if(encuesta.getTipoEncuesta() == 8){

				PreguntaEncuesta4CarasAcidoAdapter preg4CarasAdapter = new PreguntaEncuesta4CarasAcidoAdapter(layout, banderaImg,this);
				Button caritaMuyAlegre = (Button) layout.findViewById(R.id.caritaMuyAlegre);
				Button caritaAlegre = (Button) layout.findViewById(R.id.caritaAlegre);
				Button caritaTriste = (Button) layout.findViewById(R.id.caritaTriste);
				Button caritaMuyTriste = (Button) layout.findViewById(R.id.caritaMuyTriste);

				if(encuesta.getTipoIconos() == 1){
					caritaMuyAlegre.setBackgroundResource(R.drawable.face_muy_bien);
					caritaAlegre.setBackgroundResource(R.drawable.face_bien);
					caritaTriste.setBackgroundResource(R.drawable.face_mal_reg);
					caritaMuyTriste.setBackgroundResource(R.drawable.face_mal);
					caritaMuyAlegre.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_4, preg4CarasAdapter, R.drawable.face_muy_bien_sel));
					caritaAlegre.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_3, preg4CarasAdapter, R.drawable.face_bien_sel));
					caritaTriste.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_2, preg4CarasAdapter, R.drawable.face_mal_reg_sel));
					caritaMuyTriste.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_1, preg4CarasAdapter, R.drawable.face_mal_sel));
				}
				else if(encuesta.getTipoIconos() == 2)
				{
					caritaMuyAlegre.setBackgroundResource(R.drawable.face4_muy_bien_v2);
					caritaAlegre.setBackgroundResource(R.drawable.face4_bien_v2);
					caritaTriste.setBackgroundResource(R.drawable.face4_mal_reg_v2);
					caritaMuyTriste.setBackgroundResource(R.drawable.face4_mal_v2);
					caritaMuyAlegre.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_4, preg4CarasAdapter, R.drawable.face4_muy_bien_sel_v2));
					caritaAlegre.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_3, preg4CarasAdapter, R.drawable.face4_bien_sel_v2));
					caritaTriste.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_2, preg4CarasAdapter, R.drawable.face4_mal_reg_sel_v2));
					caritaMuyTriste.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_1, preg4CarasAdapter, R.drawable.face4_mal_sel_v2));
				}

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg4CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg4CarasAdapter);
			}
			else if(encuesta.getTipoEncuesta() == 6) {


				PreguntaEncuesta5CarasVersion2Adapter preg5CarasAdapter = new PreguntaEncuesta5CarasVersion2Adapter(layout, banderaImg, this);
				Button carita5 = (Button) layout.findViewById(R.id.carita5);
				Button carita4 = (Button) layout.findViewById(R.id.carita4);
				Button carita3 = (Button) layout.findViewById(R.id.carita3);
				Button carita2 = (Button) layout.findViewById(R.id.carita2);
				Button carita1 = (Button) layout.findViewById(R.id.carita1);

				carita5.setBackgroundResource(R.drawable.face5_5_v2);
				carita4.setBackgroundResource(R.drawable.face5_4_v2);
				carita3.setBackgroundResource(R.drawable.face5_3_v2);
				carita2.setBackgroundResource(R.drawable.face5_2_v2);
				carita1.setBackgroundResource(R.drawable.face5_1_v2);

				carita5.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 5, preg5CarasAdapter, R.drawable.face5_5_sel_v2));
				carita4.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 4, preg5CarasAdapter, R.drawable.face5_4_sel_v2));
				carita3.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 3, preg5CarasAdapter, R.drawable.face5_3_sel_v2));
				carita2.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 2, preg5CarasAdapter, R.drawable.face5_2_sel_v2));
				carita1.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 1, preg5CarasAdapter, R.drawable.face5_1_sel_v2));

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg5CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg5CarasAdapter);
			} else if(encuesta.getTipoEncuesta() == 7){

				PreguntaEncuesta5CarasVersion3Adapter preg5CarasVersion3Adapter = new PreguntaEncuesta5CarasVersion3Adapter(layout, banderaImg, this);
				Button carita5 = (Button) layout.findViewById(R.id.carita5);
				Button carita4 = (Button) layout.findViewById(R.id.carita4);
				Button carita3 = (Button) layout.findViewById(R.id.carita3);
				Button carita2 = (Button) layout.findViewById(R.id.carita2);
				Button carita1 = (Button) layout.findViewById(R.id.carita1);

				carita5.setBackgroundResource(R.drawable.face5_5_v3);
				carita4.setBackgroundResource(R.drawable.face5_4_v3);
				carita3.setBackgroundResource(R.drawable.face5_3_v3);
				carita2.setBackgroundResource(R.drawable.face5_2_v3);
				carita1.setBackgroundResource(R.drawable.face5_1_v3);

				carita5.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 5, preg5CarasVersion3Adapter, R.drawable.face5_5_sel_v3));
				carita4.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 4, preg5CarasVersion3Adapter, R.drawable.face5_4_sel_v3));
				carita3.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 3, preg5CarasVersion3Adapter, R.drawable.face5_3_sel_v3));
				carita2.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 2, preg5CarasVersion3Adapter, R.drawable.face5_2_sel_v3));
				carita1.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 1, preg5CarasVersion3Adapter, R.drawable.face5_1_sel_v3));

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg5CarasVersion3Adapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg5CarasVersion3Adapter);
			}else if(encuesta.getTipoEncuesta() == 4){
		    	PreguntaEncuestaAdapter7caritas preg7CarasAdapter = new PreguntaEncuestaAdapter7caritas(layout, banderaImg,this);
		    	Button carita1 = (Button) layout.findViewById(R.id.carita1);
			    Button carita2 = (Button) layout.findViewById(R.id.carita2);
			    Button carita3 = (Button) layout.findViewById(R.id.carita3);
			    Button carita4 = (Button) layout.findViewById(R.id.carita4);
			    Button carita5 = (Button) layout.findViewById(R.id.carita5);
			    Button carita6 = (Button) layout.findViewById(R.id.carita6);
			    Button carita7 = (Button) layout.findViewById(R.id.carita7);

			    if(encuesta.getTipoIconos() == 1){
	    		carita1.setBackgroundResource(R.drawable.carita1);
	    		carita2.setBackgroundResource(R.drawable.carita2);
	    		carita3.setBackgroundResource(R.drawable.carita3);
	    		carita4.setBackgroundResource(R.drawable.carita4);
	    		carita5.setBackgroundResource(R.drawable.carita5);
	    		carita6.setBackgroundResource(R.drawable.carita6);
	    		carita7.setBackgroundResource(R.drawable.carita7);

				carita1.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 1, preg7CarasAdapter, R.drawable.carita1_sel));
				carita2.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 2, preg7CarasAdapter, R.drawable.carita2_sel));
				carita3.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 3, preg7CarasAdapter, R.drawable.carita3_sel));
				carita4.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 4, preg7CarasAdapter, R.drawable.carita4_sel));
				carita5.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 5, preg7CarasAdapter, R.drawable.carita5_sel));
				carita6.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 6, preg7CarasAdapter, R.drawable.carita6_sel));
				carita7.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 7, preg7CarasAdapter, R.drawable.carita7_sel));

			    }else if(encuesta.getTipoIconos() == 2){
			    	carita1.setBackgroundResource(R.drawable.carita1_v2);
		    		carita2.setBackgroundResource(R.drawable.carita2_v2);
		    		carita3.setBackgroundResource(R.drawable.carita3_v2);
		    		carita4.setBackgroundResource(R.drawable.carita4_v2);
		    		carita5.setBackgroundResource(R.drawable.carita5_v2);
		    		carita6.setBackgroundResource(R.drawable.carita6_v2);
		    		carita7.setBackgroundResource(R.drawable.carita7_v2);

					carita1.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 1, preg7CarasAdapter, R.drawable.carita1_sel_v2));
					carita2.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 2, preg7CarasAdapter, R.drawable.carita2_sel_v2));
					carita3.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 3, preg7CarasAdapter, R.drawable.carita3_sel_v2));
					carita4.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 4, preg7CarasAdapter, R.drawable.carita4_sel_v2));
					carita5.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 5, preg7CarasAdapter, R.drawable.carita5_sel_v2));
					carita6.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 6, preg7CarasAdapter, R.drawable.carita6_sel_v2));
					carita7.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 7, preg7CarasAdapter, R.drawable.carita7_sel_v2));

			    }
				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg7CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg7CarasAdapter);
			} else if(encuesta.getTipoEncuesta() == 5) {

				PreguntaEncuestaAdapter7caritas preg7CarasAdapter = new PreguntaEncuestaAdapter7caritas(layout, banderaImg, this);

				Button carita1 = (Button) layout.findViewById(R.id.carita1);
				Button carita2 = (Button) layout.findViewById(R.id.carita2);
				Button carita3 = (Button) layout.findViewById(R.id.carita3);
				Button carita4 = (Button) layout.findViewById(R.id.carita4);
				Button carita5 = (Button) layout.findViewById(R.id.carita5);
				Button carita6 = (Button) layout.findViewById(R.id.carita6);
				Button carita7 = (Button) layout.findViewById(R.id.carita7);

				if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud) {
					carita1.setBackgroundResource(R.drawable.carita1_num_consalud);
					carita2.setBackgroundResource(R.drawable.carita2_num_consalud);
					carita3.setBackgroundResource(R.drawable.carita3_num_consalud);
					carita4.setBackgroundResource(R.drawable.carita4_num_consalud);
					carita5.setBackgroundResource(R.drawable.carita5_num_consalud);
					carita6.setBackgroundResource(R.drawable.carita6_num_consalud);
					carita7.setBackgroundResource(R.drawable.carita7_num_consalud);

					carita1.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 1, preg7CarasAdapter, R.drawable.carita1_sel_num_consalud));
					carita2.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 2, preg7CarasAdapter, R.drawable.carita2_sel_num_consalud));
					carita3.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 3, preg7CarasAdapter, R.drawable.carita3_sel_num_consalud));
					carita4.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 4, preg7CarasAdapter, R.drawable.carita4_sel_num_consalud));
					carita5.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 5, preg7CarasAdapter, R.drawable.carita5_sel_num_consalud));
					carita6.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 6, preg7CarasAdapter, R.drawable.carita6_sel_num_consalud));
					carita7.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 7, preg7CarasAdapter, R.drawable.carita7_sel_num_consalud));
				} else {
					carita1.setBackgroundResource(R.drawable.carita1_num);
					carita2.setBackgroundResource(R.drawable.carita2_num);
					carita3.setBackgroundResource(R.drawable.carita3_num);
					carita4.setBackgroundResource(R.drawable.carita4_num);
					carita5.setBackgroundResource(R.drawable.carita5_num);
					carita6.setBackgroundResource(R.drawable.carita6_num);
					carita7.setBackgroundResource(R.drawable.carita7_num);

					carita1.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 1, preg7CarasAdapter, R.drawable.carita1_sel_num));
					carita2.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 2, preg7CarasAdapter, R.drawable.carita2_sel_num));
					carita3.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 3, preg7CarasAdapter, R.drawable.carita3_sel_num));
					carita4.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 4, preg7CarasAdapter, R.drawable.carita4_sel_num));
					carita5.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 5, preg7CarasAdapter, R.drawable.carita5_sel_num));
					carita6.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 6, preg7CarasAdapter, R.drawable.carita6_sel_num));
					carita7.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 7, preg7CarasAdapter, R.drawable.carita7_sel_num));
				}

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg7CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg7CarasAdapter);
			} else {

				PreguntaEncuestaAdapter preg3CarasAdapter = new PreguntaEncuestaAdapter(layout, banderaImg, this);
	    	    Button caritaAlegre = (Button) layout.findViewById(R.id.caritaAlegre);
	    	    Button caritaNormal = (Button) layout.findViewById(R.id.caritaNormal);
	    	    Button caritaTriste = (Button) layout.findViewById(R.id.caritaTriste);

	    	    if (encuesta.getTipoIconos() == 1){
					caritaAlegre.setBackgroundResource(R.drawable.face_bien);
					caritaNormal.setBackgroundResource(R.drawable.face_reg);
					caritaTriste.setBackgroundResource(R.drawable.face_mal);
					caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg3CarasAdapter, R.drawable.face_bien_sel));
					caritaNormal.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionNormal, preg3CarasAdapter, R.drawable.face_reg_sel));
					caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg3CarasAdapter, R.drawable.face_mal_sel));
				}else if (encuesta.getTipoIconos() == 2) {
					caritaAlegre.setBackgroundResource(R.drawable.ic_smiled);
					caritaNormal.setBackgroundResource(R.drawable.ic_neutral);
					caritaTriste.setBackgroundResource(R.drawable.ic_sad);
					caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg3CarasAdapter, R.drawable.ic_smiled));
					caritaNormal.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionNormal, preg3CarasAdapter, R.drawable.ic_neutral));
					caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg3CarasAdapter, R.drawable.ic_sad));
				}
	    	    // Type 3 drops the middle face, which leaves a two-choice version of this screen.
	    	    if(encuesta.getTipoEncuesta() == 3){

					caritaNormal.setVisibility(View.GONE);
				}

	    	    Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
	    	    // Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if (encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if (encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if (encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						// This branch's default omit image differs from the other branches; idioma
						// 1 or 2/4 still replaces it.
						noAplicaButton.setBackgroundResource(R.drawable.button_omitir_active_niubiz);
						if (encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if (encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					// Only this branch passes the trailing true to VotarCaritas.
					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg3CarasAdapter, -1, true));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
			    }

			    this.listaVistas.add(preg3CarasAdapter);
			}
		}

		// Doble pregunta (pregunta, formulario de comentario y formulario alternativo)
		try {
			if(encuesta.isDc()) {
				int resIdPantallaDc;
				// Layout by tipoDc: 11 is the 0-to-10 row, 4 and 10 four faces, 12 five buttons, 7
				// to 9 seven buttons, and every other value (2, 3, 14, 100) the three-button
				// layout.
				if(encuesta.getTipoDc() == 11) {
					resIdPantallaDc = R.layout.pregunta_layout_dobleclick_nps;
				} else if(encuesta.getTipoDc() == 4 || encuesta.getTipoDc() == 10) {
					resIdPantallaDc = R.layout.pregunta_layout_4_caras_dobleclick;
				} else if(encuesta.getTipoDc() == 12) {
					resIdPantallaDc = R.layout.pregunta_layout_5_caras_dobleclick;
				} else if(encuesta.getTipoDc() == 7 || encuesta.getTipoDc() == 8 || encuesta.getTipoDc() == 9) {
					resIdPantallaDc = R.layout.pregunta_layout_7_caras_dobleclick;
				} else {
					resIdPantallaDc = R.layout.pregunta_layout_dobleclick;
				}

				FrameLayout layoutDc = (FrameLayout) inflater.inflate(resIdPantallaDc, null, false);
				layoutDc.setOnClickListener(new OnClickListenerHideKeyBoard());

				ImageButton btnAtras = (ImageButton) layoutDc.findViewById(R.id.btnAtrasPreguntasEncuesta);
				// Same back-button rule as the question screens: hidden when this is the first
				// listed screen or NPS-first is active.
				if(listaVistas.size() == 0 || npsPrimeroActivado) {
					btnAtras.setVisibility(View.GONE);
				}
				btnAtras.setOnClickListener(new AvanzarClickListener(-1));

				// All buttons start null, and only the group matching tipoDc is looked up. Each
				// later listener block uses just the group its own tipoDc selected.
				Button nps0Button = null, nps1Button = null, nps2Button = null, nps3Button = null, nps4Button = null, nps5Button = null;
				Button nps6Button = null, nps7Button = null, nps8Button = null, nps9Button = null, nps10Button = null;
				Button nota1Button = null, nota2Button = null, nota3Button = null, nota4Button = null;
				Button nota5Button = null, nota6Button = null, nota7Button = null;
				Button caritaMuyTristeButton = null, caritaTristeButton = null, caritaNormalButton = null;
				Button caritaAlegreButton = null, caritaMuyAlegreButton = null;

				if(encuesta.getTipoDc() == 11) {
					nps0Button = (Button) layoutDc.findViewById(R.id.rb0);
					nps1Button = (Button) layoutDc.findViewById(R.id.rb1);
					nps2Button = (Button) layoutDc.findViewById(R.id.rb2);
					nps3Button = (Button) layoutDc.findViewById(R.id.rb3);
					nps4Button = (Button) layoutDc.findViewById(R.id.rb4);
					nps5Button = (Button) layoutDc.findViewById(R.id.rb5);
					nps6Button = (Button) layoutDc.findViewById(R.id.rb6);
					nps7Button = (Button) layoutDc.findViewById(R.id.rb7);
					nps8Button = (Button) layoutDc.findViewById(R.id.rb8);
					nps9Button = (Button) layoutDc.findViewById(R.id.rb9);
					nps10Button = (Button) layoutDc.findViewById(R.id.rb10);
				} else if(encuesta.getTipoDc() == 7 || encuesta.getTipoDc() == 8 || encuesta.getTipoDc() == 9) {
					nota1Button = (Button) layoutDc.findViewById(R.id.nota_1);
					nota2Button = (Button) layoutDc.findViewById(R.id.nota_2);
					nota3Button = (Button) layoutDc.findViewById(R.id.nota_3);
					nota4Button = (Button) layoutDc.findViewById(R.id.nota_4);
					nota5Button = (Button) layoutDc.findViewById(R.id.nota_5);
					nota6Button = (Button) layoutDc.findViewById(R.id.nota_6);
					nota7Button = (Button) layoutDc.findViewById(R.id.nota_7);
					// Types 7 and 9 show the numbered images, while type 8 shows the v2 faces on
					// the same seven buttons.
					if(encuesta.getTipoDc() != 8){
						nota1Button.setBackgroundResource(R.drawable.carita1_num);
						nota2Button.setBackgroundResource(R.drawable.carita2_num);
						nota3Button.setBackgroundResource(R.drawable.carita3_num);
						nota4Button.setBackgroundResource(R.drawable.carita4_num);
						nota5Button.setBackgroundResource(R.drawable.carita5_num);
						nota6Button.setBackgroundResource(R.drawable.carita6_num);
						nota7Button.setBackgroundResource(R.drawable.carita7_num);
					}else{
						nota1Button.setBackgroundResource(R.drawable.carita1_v2);
						nota2Button.setBackgroundResource(R.drawable.carita2_v2);
						nota3Button.setBackgroundResource(R.drawable.carita3_v2);
						nota4Button.setBackgroundResource(R.drawable.carita4_v2);
						nota5Button.setBackgroundResource(R.drawable.carita5_v2);
						nota6Button.setBackgroundResource(R.drawable.carita6_v2);
						nota7Button.setBackgroundResource(R.drawable.carita7_v2);
					}
				} else if(encuesta.getTipoDc() == 12) {
					nota1Button = (Button) layoutDc.findViewById(R.id.nota_1);
					nota2Button = (Button) layoutDc.findViewById(R.id.nota_2);
					nota3Button = (Button) layoutDc.findViewById(R.id.nota_3);
					nota4Button = (Button) layoutDc.findViewById(R.id.nota_4);
					nota5Button = (Button) layoutDc.findViewById(R.id.nota_5);

					// The five buttons of type 12 borrow images 2 to 6 of the seven-image v2 set.
					nota1Button.setBackgroundResource(R.drawable.carita2_v2);
					nota2Button.setBackgroundResource(R.drawable.carita3_v2);
					nota3Button.setBackgroundResource(R.drawable.carita4_v2);
					nota4Button.setBackgroundResource(R.drawable.carita5_v2);
					nota5Button.setBackgroundResource(R.drawable.carita6_v2);
				} else if(encuesta.getTipoDc() == 2 || encuesta.getTipoDc() == 3) {
					caritaTristeButton = (Button) layoutDc.findViewById(R.id.caritaTriste);
					caritaNormalButton = (Button) layoutDc.findViewById(R.id.caritaNormal);
					caritaAlegreButton = (Button) layoutDc.findViewById(R.id.caritaAlegre);
					if(encuesta.getTipoIconos() == 1) {
						caritaTristeButton.setBackgroundResource(R.drawable.face_mal);
						caritaNormalButton.setBackgroundResource(R.drawable.face_reg);
						caritaAlegreButton.setBackgroundResource(R.drawable.face_bien);
					}else if(encuesta.getTipoIconos() == 2){
						caritaTristeButton.setBackgroundResource(R.drawable.face_mal_v2);
						caritaNormalButton.setBackgroundResource(R.drawable.face_reg_v2);
						caritaAlegreButton.setBackgroundResource(R.drawable.face_bien_v2);
					}
					// Type 2 blanks the middle face, and it gets no listener below, leaving two
					// choices.
					if(encuesta.getTipoDc() == 2){
						caritaNormalButton.setBackgroundResource(R.drawable.blanco);
					}
				} else if(encuesta.getTipoDc() == 100) {
					caritaTristeButton = (Button) layoutDc.findViewById(R.id.caritaTriste);
					caritaNormalButton = (Button) layoutDc.findViewById(R.id.caritaNormal);
					caritaAlegreButton = (Button) layoutDc.findViewById(R.id.caritaAlegre);
					caritaTristeButton.setBackgroundResource(R.drawable.btn_no);
					caritaNormalButton.setBackgroundResource(R.drawable.blanco);
					caritaAlegreButton.setBackgroundResource(R.drawable.btn_si);
				} else if(encuesta.getTipoDc() == 14) {
					caritaTristeButton = (Button) layoutDc.findViewById(R.id.caritaTriste);
					caritaNormalButton = (Button) layoutDc.findViewById(R.id.caritaNormal);
					caritaAlegreButton = (Button) layoutDc.findViewById(R.id.caritaAlegre);
					caritaTristeButton.setBackgroundResource(R.drawable.btn_bg_no);
					caritaNormalButton.setBackgroundResource(R.drawable.blanco);
					caritaAlegreButton.setBackgroundResource(R.drawable.btn_bg_si);
				} else if(encuesta.getTipoDc() == 4 || encuesta.getTipoDc() == 10) {
					caritaMuyTristeButton = (Button) layoutDc.findViewById(R.id.caritaMuyTriste);
					caritaTristeButton = (Button) layoutDc.findViewById(R.id.caritaTriste);
					caritaAlegreButton = (Button) layoutDc.findViewById(R.id.caritaAlegre);
					caritaMuyAlegreButton = (Button) layoutDc.findViewById(R.id.caritaMuyAlegre);
					if (encuesta.getTipoIconos() == 1) {
						caritaMuyTristeButton.setBackgroundResource(R.drawable.face_mal);
						caritaTristeButton.setBackgroundResource(R.drawable.face_mal_reg);
						caritaAlegreButton.setBackgroundResource(R.drawable.face_bien);
						caritaMuyAlegreButton.setBackgroundResource(R.drawable.face_muy_bien);
					} else if (encuesta.getTipoIconos() == 2) {
						caritaMuyTristeButton.setBackgroundResource(R.drawable.face4_mal_v2);
						caritaTristeButton.setBackgroundResource(R.drawable.face4_mal_reg_v2);
						caritaAlegreButton.setBackgroundResource(R.drawable.face4_bien_v2);
						caritaMuyAlegreButton.setBackgroundResource(R.drawable.face4_muy_bien_v2);
					}
				}

				// The omit button is shown only when the main double-click answer is optional.
				// AvanzarClickListener(3) passes over all three views of this block; with
				// NPS-first it goes from this block's own index past the NPS views already
				// answered too, as ClickCaritaDC does when there is no follow-up.
				if(encuesta.getEsObligatorioPrincipalDC() == 0) {
					Button omitirButton = (Button) layoutDc.findViewById(R.id.btnOmitir);
					omitirButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);

					if(encuesta.getIdioma() == 1) {
						omitirButton.setBackgroundResource(R.drawable.btn_omitir_eng);
					} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
						omitirButton.setBackgroundResource(R.drawable.btn_omitir_pt);
					}
					omitirButton.setVisibility(View.VISIBLE);
					
					if(npsPrimeroActivado) {
						final int vistaDc = listaVistas.size();
						omitirButton.setOnClickListener(new AvanzarClickListener(5) {
							@Override
							public void onClick(View v) {
								noRestarMostrar = true;
								actual = vistaDc;
								super.onClick(v);
							}
						});
					} else {
						omitirButton.setOnClickListener(new AvanzarClickListener(3));
					}
				}

				TextView txtPreguntaEncuestaDC = (TextView) layoutDc.findViewById(R.id.txtPreguntaEncuesta);
				if (this.heightPixels < 600) {
					txtPreguntaEncuestaDC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				}

				// Se despliega el texto de dobleclick, si es que lo tiene puesto
				if(encuesta.getPreguntaDc() != null && encuesta.getPreguntaDc().trim().length() > 0) {
					txtPreguntaEncuestaDC.setText(encuesta.getPreguntaDc());
				}
				
				// Se despliega el formulario
				LinearLayout formComentarioLayout = (LinearLayout) inflater.inflate(R.layout.form_layout_dobleclick, null, false);

				Button btnComentarForm1 = (Button) formComentarioLayout.findViewById(R.id.btnComentarForm1);
				Button btnComentarForm2 = (Button) formComentarioLayout.findViewById(R.id.btnComentarForm2);
				Button btnOmitirComentarioForm1 = (Button) formComentarioLayout.findViewById(R.id.btnOmitirComentarioForm1);

				// Send and omit images: tipoIconos 1 picks an instance-specific set chosen through
				// Constantes, or the default set; tipoIconos 2 picks the v2 set.
				if(encuesta.getTipoIconos() == 1){
					if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						btnOmitirComentarioForm1.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
					}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						btnOmitirComentarioForm1.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
					}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						btnOmitirComentarioForm1.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
					}else{
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es);
						btnOmitirComentarioForm1.setBackgroundResource(R.drawable.btn_omitir_es);
					}

				}else if(encuesta.getTipoIconos() == 2){
					btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					btnOmitirComentarioForm1.setBackgroundResource(R.drawable.btn_omitir_es_v2);
				}

				//Para Mostrar o Ocultar el botón de Omitir
				if(encuesta.getEsObligatorioDC() == 1) {
					btnOmitirComentarioForm1.setVisibility(View.GONE);
				}

				// Se despliega el formulario alternativo
				LinearLayout formComentarioOtroLayout = (LinearLayout) inflater.inflate(R.layout.form_layout_dobleclick_otro, null, false);

				TextView txtView = (TextView) formComentarioLayout.findViewById(R.id.dcTextView);

				Button btnComentarOtro1 = (Button) formComentarioOtroLayout.findViewById(R.id.btnComentarForm1);
				Button btnComentarOtro2 = (Button) formComentarioOtroLayout.findViewById(R.id.btnComentarForm2);
				Button omitirButton1 = (Button) formComentarioOtroLayout.findViewById(R.id.btnOmitirComentarioForm1);
				Button omitirButton2 = (Button) formComentarioOtroLayout.findViewById(R.id.btnOmitirComentarioForm2);

				if(encuesta.getTipoIconos() == 1){
					if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
						btnComentarOtro1.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						btnComentarOtro2.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						omitirButton1.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
						omitirButton2.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
					}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
						btnComentarOtro1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						btnComentarOtro2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						omitirButton1.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
						omitirButton2.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
					}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
						btnComentarOtro1.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						btnComentarOtro2.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						omitirButton1.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
						omitirButton2.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
					}else{
						btnComentarOtro1.setBackgroundResource(R.drawable.btn_enviar_es);
						btnComentarOtro2.setBackgroundResource(R.drawable.btn_enviar_es);
						omitirButton1.setBackgroundResource(R.drawable.btn_omitir_es);
						omitirButton2.setBackgroundResource(R.drawable.btn_omitir_es);
					}
				}else if(encuesta.getTipoIconos() == 2)
				{
					btnComentarOtro1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					btnComentarOtro2.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					omitirButton1.setBackgroundResource(R.drawable.btn_omitir_es_v2);
					omitirButton2.setBackgroundResource(R.drawable.btn_omitir_es_v2);
				}

				// ClickCaritaDC's second argument is a group and the third the value. On the
				// 0-to-10 row, 0 to 6 go to group 0, 7 and 8 to group 1, and 9 and 10 to group 2.
				if(encuesta.getTipoDc() == 11) {
					nps0Button.setOnClickListener(new ClickCaritaDC(this, 0, 0, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_0_1_sel));
					nps1Button.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_1_1_sel));
					nps2Button.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_2_1_sel));
					nps3Button.setOnClickListener(new ClickCaritaDC(this, 0, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_3_1_sel));
					nps4Button.setOnClickListener(new ClickCaritaDC(this, 0, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_4_1_sel));
					nps5Button.setOnClickListener(new ClickCaritaDC(this, 0, 5, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_5_1_sel));
					nps6Button.setOnClickListener(new ClickCaritaDC(this, 0, 6, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_6_1_sel));
					nps7Button.setOnClickListener(new ClickCaritaDC(this, 1, 7, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_7_1_sel));
					nps8Button.setOnClickListener(new ClickCaritaDC(this, 1, 8, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_8_1_sel));
					nps9Button.setOnClickListener(new ClickCaritaDC(this, 2, 9, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_9_1_sel));
					nps10Button.setOnClickListener(new ClickCaritaDC(this, 2, 10, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_10_1_sel));

					// Default end labels are used unless both custom texts are present and
					// non-empty. A minimum text with an empty maximum keeps both defaults.
					String texto_minimo_dc = "Muy difícil";
					String texto_maximo_dc = "Muy fácil";

					if(encuesta.getTextoMinimoDc() != null && encuesta.getTextoMaximoDc() != null && encuesta.getTextoMinimoDc().length() > 0 &&	encuesta.getTextoMaximoDc().length() > 0) {
						texto_minimo_dc = encuesta.getTextoMinimoDc();
						texto_maximo_dc = encuesta.getTextoMaximoDc();
					}

					TextView txtTextoMinimoDc = (TextView) layoutDc.findViewById(R.id.txtTextoMinimoDc);
					TextView txtTextoMaximoDc = (TextView) layoutDc.findViewById(R.id.txtTextoMaximoDc);

					txtTextoMinimoDc.setText(texto_minimo_dc);
					txtTextoMaximoDc.setText(texto_maximo_dc);
				} else if(encuesta.getTipoDc() == 7) {
					nota1Button.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita1_sel_num));
					nota2Button.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita2_sel_num));
					nota3Button.setOnClickListener(new ClickCaritaDC(this, 0, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita3_sel_num));
					nota4Button.setOnClickListener(new ClickCaritaDC(this, 0, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita4_sel_num));
					nota5Button.setOnClickListener(new ClickCaritaDC(this, 1, 5, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita5_sel_num));
					nota6Button.setOnClickListener(new ClickCaritaDC(this, 2, 6, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita6_sel_num));
					nota7Button.setOnClickListener(new ClickCaritaDC(this, 2, 7, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita7_sel_num));
				} else if(encuesta.getTipoDc() == 8) {
					nota1Button.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita1_sel_v2));
					nota2Button.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita2_sel_v2));
					nota3Button.setOnClickListener(new ClickCaritaDC(this, 0, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita3_sel_v2));
					nota4Button.setOnClickListener(new ClickCaritaDC(this, 0, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita4_sel_v2));
					nota5Button.setOnClickListener(new ClickCaritaDC(this, 1, 5, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita5_sel_v2));
					nota6Button.setOnClickListener(new ClickCaritaDC(this, 2, 6, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita6_sel_v2));
					nota7Button.setOnClickListener(new ClickCaritaDC(this, 2, 7, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita7_sel_v2));
				} else if(encuesta.getTipoDc() == 9) {
					nota1Button.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita1_sel_num));
					nota2Button.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita2_sel_num));
					nota3Button.setOnClickListener(new ClickCaritaDC(this, 0, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita3_sel_num));
					nota4Button.setOnClickListener(new ClickCaritaDC(this, 1, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita4_sel_num));
					nota5Button.setOnClickListener(new ClickCaritaDC(this, 2, 5, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita5_sel_num));
					nota6Button.setOnClickListener(new ClickCaritaDC(this, 2, 6, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita6_sel_num));
					nota7Button.setOnClickListener(new ClickCaritaDC(this, 2, 7, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita7_sel_num));
				} else if(encuesta.getTipoDc() == 12) {
					nota1Button.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita2_sel_v2));
					nota2Button.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita3_sel_v2));
					nota3Button.setOnClickListener(new ClickCaritaDC(this, 1, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita4_sel_v2));
					nota4Button.setOnClickListener(new ClickCaritaDC(this, 2, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita5_sel_v2));
					nota5Button.setOnClickListener(new ClickCaritaDC(this, 2, 5, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita6_sel_v2));
				} else if(encuesta.getTipoDc() == 2 || encuesta.getTipoDc() == 3) {
					if(encuesta.getTipoIconos() == 1){
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 0, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_sel));
						if(encuesta.getTipoDc() == 3) {
							caritaNormalButton.setOnClickListener(new ClickCaritaDC(this, 1, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_reg_sel));
						}
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_bien_sel));
					}else if(encuesta.getTipoIconos() == 2){
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 0, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_sel_v2));
						if(encuesta.getTipoDc() == 3) {
							caritaNormalButton.setOnClickListener(new ClickCaritaDC(this, 1, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_reg_sel_v2));
						}
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_bien_sel_v2));
					}
				} else if(encuesta.getTipoDc() == 100) {
					caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 0, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.btn_no_sel));
					caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.btn_si_sel));
				} else if(encuesta.getTipoDc() == 14) {
					caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 0, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.btn_bg_no_sel));
					caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.btn_bg_si_sel));
				} else if(encuesta.getTipoDc() == 4) {
					if(encuesta.getTipoIconos() == 1){
						caritaMuyTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_sel));
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_reg_sel));
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_bien_sel));
						caritaMuyAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_muy_bien_sel));
					}else if(encuesta.getTipoIconos() == 2){
						caritaMuyTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_mal_sel_v2));
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_mal_reg_sel_v2));
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_bien_sel_v2));
						caritaMuyAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_muy_bien_sel_v2));
					}
				} else if(encuesta.getTipoDc() == 10) {
					if(encuesta.getTipoIconos() == 1){
						caritaMuyTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_sel));
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_reg_sel));
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 1, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_bien_sel));
						caritaMuyAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_muy_bien_sel));
					}else if(encuesta.getTipoIconos() == 2){
						caritaMuyTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_mal_sel_v2));
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_mal_reg_sel_v2));
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 1, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_bien_sel_v2));
						caritaMuyAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_muy_bien_sel_v2));
					}
				}

				// Se agregan los componentes al layout
				this.layoutContenedor.addView(layoutDc);
				this.layoutContenedor.addView(formComentarioLayout);
				this.layoutContenedor.addView(formComentarioOtroLayout);
				
				// Only the question view gets full height; both forms keep the size their layouts
				// give them.
				layoutDc.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layoutDc.setVisibility(View.VISIBLE);
				}
				
				// Se agregan los layout a los item del adapter respectivamente
				BasicLayoutEncuestaAdapter layoutAdapter = new BasicLayoutEncuestaAdapter(layoutDc);
				BasicLayoutEncuestaAdapter formComentarioLayoutAdapter = new BasicLayoutEncuestaAdapter(formComentarioLayout);
				BasicLayoutEncuestaAdapter formComentarioOtroLayoutAdapter = new BasicLayoutEncuestaAdapter(formComentarioOtroLayout);
				
				// Se agregan las vistas a la lista de adapter
				this.listaVistas.add(layoutAdapter);
				this.listaVistas.add(formComentarioLayoutAdapter);
				this.listaVistas.add(formComentarioOtroLayoutAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The NPS block has its own try, so a failure here is printed and the suggestion box and
		// later screens are still built.
		try {
			isProgresChangedNps = false;
		
			if(encuesta.isNps()) {
				
				// Type 1 is the 0-to-10 radio row. Its omit and send buttons are on the score
				// screen itself, and the comment form follows as the next view.
				if(encuesta.getTipoNps() == 1){
					int resIdPantallaNPS = R.layout.nps_layout_es;
					int resIdPantallaNPSForm = R.layout.form_nps_layout_es;
					
					// The instance-specific score layout applies only to the default language,
					// because the idioma checks below override it.
					if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud)
						resIdPantallaNPS = R.layout.nps_layout_consalud_es;

					if(encuesta.getIdioma() == 1){
						resIdPantallaNPS = R.layout.nps_layout_eng;
						resIdPantallaNPSForm = R.layout.form_nps_layout_eng;
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						resIdPantallaNPS = R.layout.nps_layout_pt;
						resIdPantallaNPSForm = R.layout.form_nps_layout_pt;
					}
					
					// Reset right before the score screen so it starts without a chosen value.
					valorNps = -1;
					LinearLayout layoutNps = (LinearLayout) inflater.inflate(resIdPantallaNPS, null, false);
					
					// Se toma el formulario de comentario
					LinearLayout formNpsComentario = (LinearLayout) inflater.inflate(resIdPantallaNPSForm, null, false);
					formNpsComentario.setOnClickListener(new OnClickListenerHideKeyBoard());

					// Scale-end labels start from language defaults (idioma 1, or 2/4) and are
					// replaced only when both custom texts are present and non-empty.
					String textoNpsMinimo = "No recomendable";
					String textoNpsMaximo = "Muy recomendable";
					
					if(encuesta.getIdioma() == 1){
						textoNpsMinimo = "Not likely to recommend";
						textoNpsMaximo = "Extremely likely to recommend";
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						textoNpsMinimo = "Nada provável";
						textoNpsMaximo = "Extremamente provável";
					}
					
					// Si el texto máximo y mínimo vienen informados
					if(encuesta.getTextoMinimoNps() != null && encuesta.getTextoMaximoNps() != null && encuesta.getTextoMinimoNps().length() > 0 && 
							encuesta.getTextoMaximoNps().length() > 0) {
						textoNpsMinimo = encuesta.getTextoMinimoNps();
						textoNpsMaximo = encuesta.getTextoMaximoNps();
					}
					
					TextView txtTextoMinimoNps = (TextView) layoutNps.findViewById(R.id.txtTextoMinimoNps);
					TextView txtTextoMaximoNps = (TextView) layoutNps.findViewById(R.id.txtTextoMaximoNps);
					
					txtTextoMinimoNps.setText(textoNpsMinimo);
					txtTextoMaximoNps.setText(textoNpsMaximo);

					RadioGroup rdgGrupo = (RadioGroup) layoutNps.findViewById(R.id.rdgGrupo);
					// Score changes on the radio row are handled by NpsOnChangeListener.
					rdgGrupo.setOnCheckedChangeListener(new NpsOnChangeListener());
					
					// The form's heading view is handed to the send listener, together with the
					// application context.
					TextView txtView = (TextView) formNpsComentario.findViewById(R.id.npsFormTextView);
					
					// Customizar botones
					Button omitirButton = (Button) layoutNps.findViewById(R.id.btnOmitirComentarioForm1);
					Button mandarButton = (Button) layoutNps.findViewById(R.id.btnEnviarForm1);
					
					if(encuesta.getTipoIconos() == 1){
						if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						}else{
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_es);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_es);

							if(encuesta.getIdioma() == 1){
								omitirButton.setBackgroundResource(R.drawable.btn_omitir_eng);
								mandarButton.setBackgroundResource(R.drawable.btn_enviar_eng);
							}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
			    				omitirButton.setBackgroundResource(R.drawable.btn_omitir_pt);
			    				mandarButton.setBackgroundResource(R.drawable.btn_enviar_pt);
			    			}
						}

					}else if(encuesta.getTipoIconos() == 2){
						omitirButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						mandarButton.setBackgroundResource(R.drawable.btn_enviar_es_v2);

						if(encuesta.getIdioma() == 1){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_eng);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_eng);
						}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_pt);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_pt);
						}
					}
					
					// In normal flow, omit skips two views (score screen and comment form). With
					// NPS-first, omit and send get the extra 1 and omit moves one step instead.
					if(npsPrimeroActivado) {
						omitirButton.setOnClickListener(new AvanzarClickListener(1, 1));
						mandarButton.setOnClickListener(new ResponderNPSClickListener(txtView, getApplicationContext(), 1));
					} else {
						omitirButton.setOnClickListener(new AvanzarClickListener(2));
						mandarButton.setOnClickListener(new ResponderNPSClickListener(txtView, getApplicationContext()));
					}

					// Si NPS es Obligatorio entonces se oculta el botón de omitir
					if(encuesta.getEsObligatorioNPS() == 1) {
						omitirButton.setVisibility(View.GONE);
					}
					
					TextView txtPreguntaEncuestaNPS = (TextView) layoutNps.findViewById(R.id.txtPreguntaEncuesta);
					if (this.heightPixels < 600) {
						txtPreguntaEncuestaNPS.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
					}

					if(encuesta.getPreguntaNPS() != null && encuesta.getPreguntaNPS().trim().length() > 0) {
						txtPreguntaEncuestaNPS.setText(encuesta.getPreguntaNPS());	
					}
					
					LinearLayout botonesLayout1 = (LinearLayout) formNpsComentario.findViewById(R.id.botonesLayout1);

					EditText txtComentarioNpsEditText = (EditText) formNpsComentario.findViewById(R.id.txtComentarioNps);
					Button btnComentarForm1 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm1);
					Button btnComentarForm2 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm2);

					// With NPS-first, the comment send buttons also receive encuestaLayout and the
					// flag 1.
					if(npsPrimeroActivado) {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
					} else {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
					}

					Context applicationContext = getApplicationContext();
					// Focus on the comment box is handled with the logo strip, the first button
					// row and the second send button. The shared key listener counts typing as
					// activity.
					txtComentarioNpsEditText.setOnFocusChangeListener(new OnFocusTextComentarioListener(applicationContext, encuestaLayout, botonesLayout1, btnComentarForm2));
					txtComentarioNpsEditText.addTextChangedListener(pressKeyListener);
					
					Button sinComentarBtnNPS = (Button) formNpsComentario.findViewById(R.id.btnOmitirComentarioForm1);
					// The form's omit moves one step, from the form to whatever follows it.
					if(npsPrimeroActivado) {
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1, 1));
					} else {
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1));
					}
					
					if(encuesta.getTipoIconos() == 1){
						if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						}else{
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es);
						}

					}else if(encuesta.getTipoIconos() == 2) {
						sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					}

					// Se agregan los componentes al layout
					this.layoutContenedor.addView(layoutNps);
					this.layoutContenedor.addView(formNpsComentario);
				
					// Se agregan los layout a los item del adapter respectivamente
					BasicLayoutEncuestaAdapter layoutAdapter = new BasicLayoutEncuestaAdapter(layoutNps);
					BasicLayoutEncuestaAdapter formComentarioLayoutAdapter = new BasicLayoutEncuestaAdapter(formNpsComentario);
					
					if(listaVistas.size() == 0) {
						layoutNps.setVisibility(View.VISIBLE);
					}
					
					// Se agregan las vistas a la lista de adapter
					this.listaVistas.add(layoutAdapter);
					this.listaVistas.add(formComentarioLayoutAdapter);
				}else if(encuesta.getTipoNps() == 2){
					int resIdPantallaNPS = R.layout.nps_layout_1a7_es;
					int resIdPantallaNPSForm = R.layout.form_nps_layout_es;

					if(encuesta.getIdioma() == 1) {
						resIdPantallaNPS = R.layout.nps_layout_1a7_eng;
						resIdPantallaNPSForm = R.layout.form_nps_layout_eng;
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						resIdPantallaNPS = R.layout.nps_layout_1a7_pt;
						resIdPantallaNPSForm = R.layout.form_nps_layout_pt;
					}
					
					valorNps = -1;
					LinearLayout layoutNps1a7 = (LinearLayout) inflater.inflate(resIdPantallaNPS, null, false);
					LinearLayout formNpsComentario = (LinearLayout) inflater.inflate(resIdPantallaNPSForm, null, false);

					RadioGroup rdgGrupo = (RadioGroup) layoutNps1a7.findViewById(R.id.rdgGrupo);
					rdgGrupo.setOnCheckedChangeListener(new NpsOnChangeListener());

					String textoNpsMinimo = "No recomendable";
					String textoNpsMaximo = "Muy recomendable";
					
					if(encuesta.getIdioma() == 1){
						textoNpsMinimo = "Not likely to recommend";
						textoNpsMaximo = "Extremely likely to recommend";
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						textoNpsMinimo = "Nada provável";
						textoNpsMaximo = "Extremamente provável";
					}
					
					// Si el texto máximo y mínimo vienen informados
					if(encuesta.getTextoMinimoNps() != null && encuesta.getTextoMaximoNps() != null && encuesta.getTextoMinimoNps().length() > 0 && 
							encuesta.getTextoMaximoNps().length() > 0) {
						textoNpsMinimo = encuesta.getTextoMinimoNps();
						textoNpsMaximo = encuesta.getTextoMaximoNps();
					}
					
					TextView txtTextoMinimoNps = (TextView) layoutNps1a7.findViewById(R.id.txtTextoMinimoNps);
					TextView txtTextoMaximoNps = (TextView) layoutNps1a7.findViewById(R.id.txtTextoMaximoNps);
					
					txtTextoMinimoNps.setText(textoNpsMinimo);
					txtTextoMaximoNps.setText(textoNpsMaximo);

					TextView npsFormTextView = (TextView) formNpsComentario.findViewById(R.id.npsFormTextView);

					Button omitirButton = (Button) layoutNps1a7.findViewById(R.id.btnOmitirComentarioForm1);
					Button mandarButton = (Button) layoutNps1a7.findViewById(R.id.btnEnviarForm1);

					if(encuesta.getTipoIconos() == 1){
						omitirButton.setBackgroundResource(R.drawable.btn_omitir_es);
						mandarButton.setBackgroundResource(R.drawable.btn_enviar_es);
						if(encuesta.getIdioma() == 1){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_eng);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_eng);
						}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_pt);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_pt);
						}
					}else if(encuesta.getTipoIconos() == 2){
						omitirButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						mandarButton.setBackgroundResource(R.drawable.btn_enviar_es_v2);
						if(encuesta.getIdioma() == 1){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_eng);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_eng);
						}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_pt);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_pt);
						}
					}

					// Same split as type 1: the normal flow omits two views and sends without the
					// flag; NPS-first omits one step with the flag 1.
					if(!npsPrimeroActivado) {
						omitirButton.setOnClickListener(new AvanzarClickListener(2));
						mandarButton.setOnClickListener(new ResponderNPSClickListener(npsFormTextView, getApplicationContext()));
					} else {
						omitirButton.setOnClickListener(new AvanzarClickListener(1, 1));
						mandarButton.setOnClickListener(new ResponderNPSClickListener(npsFormTextView, getApplicationContext(), 1));
					}

					// Si NPS es Obligatorio entonces se oculta el botón de omitir
					if(encuesta.getEsObligatorioNPS() == 1) {
						omitirButton.setVisibility(View.GONE);
					}

					TextView txtPreguntaEncuestaNPS = (TextView) layoutNps1a7.findViewById(R.id.txtPreguntaEncuesta);
					if (this.heightPixels < 600) {
						txtPreguntaEncuestaNPS.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
					}

					if(encuesta.getPreguntaNPS() != null && encuesta.getPreguntaNPS().trim().length() > 0) {
						txtPreguntaEncuestaNPS.setText(encuesta.getPreguntaNPS());
					}

					LinearLayout botonesLayout1 = (LinearLayout) formNpsComentario.findViewById(R.id.botonesLayout1);
					EditText txtComentarioNpsEditText = (EditText) formNpsComentario.findViewById(R.id.txtComentarioNps);
					Button btnComentarForm1 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm1);
					Button btnComentarForm2 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm2);

					if(!npsPrimeroActivado) {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
					} else {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
					}

					Context applicationContext = getApplicationContext();
					txtComentarioNpsEditText.setOnFocusChangeListener(new OnFocusTextComentarioListener(applicationContext, encuestaLayout, botonesLayout1, btnComentarForm2));
					txtComentarioNpsEditText.addTextChangedListener(pressKeyListener);

					Button sinComentarBtnNPS = (Button) formNpsComentario.findViewById(R.id.btnOmitirComentarioForm1);
					if(npsPrimeroActivado) {
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1, 1));
					} else {
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1));
					}

					if(encuesta.getTipoIconos() == 1){
						if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						}else{
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es);
						}
					}else if(encuesta.getTipoIconos() == 2) {
						sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					}

					this.layoutContenedor.addView(layoutNps1a7);
					this.layoutContenedor.addView(formNpsComentario);

					BasicLayoutEncuestaAdapter layoutAdapter1a7 = new BasicLayoutEncuestaAdapter(layoutNps1a7);
					BasicLayoutEncuestaAdapter formComentarioLayoutAdapter = new BasicLayoutEncuestaAdapter(formNpsComentario);

					if(listaVistas.size() == 0) {
						layoutNps1a7.setVisibility(View.VISIBLE);
					}
					
					this.listaVistas.add(layoutAdapter1a7);
					this.listaVistas.add(formComentarioLayoutAdapter);
				}else if(encuesta.getTipoNps() == 0){
					// NPS con caritas
					FrameLayout layoutCaraNps = (FrameLayout) inflater.inflate(R.layout.cara_nps_layout, null, false);
					TextView txtPreguntaCaraNps = (TextView) layoutCaraNps.findViewById(R.id.txtPreguntaEncuesta);

					if(encuesta.getPreguntaNPS() != null && encuesta.getPreguntaNPS().trim().length() > 0) {
						txtPreguntaCaraNps.setText(encuesta.getPreguntaNPS());
					}

					Button caritaAlegre = (Button) layoutCaraNps.findViewById(R.id.caritaAlegre);
					Button caritaNormal = (Button) layoutCaraNps.findViewById(R.id.caritaNormal);
					Button caritaTriste = (Button) layoutCaraNps.findViewById(R.id.caritaTriste);

					if(encuesta.getTipoIconos() == 1){
						caritaAlegre.setBackgroundResource(R.drawable.face_bien);
						caritaNormal.setBackgroundResource(R.drawable.face_reg);
						caritaTriste.setBackgroundResource(R.drawable.face_mal);
					}else if(encuesta.getTipoIconos() == 2){
						caritaAlegre.setBackgroundResource(R.drawable.face_bien_v2);
						caritaNormal.setBackgroundResource(R.drawable.face_reg_v2);
						caritaTriste.setBackgroundResource(R.drawable.face_mal_v2);
					}

					int resIdPantallaNPSForm = R.layout.form_nps_layout_es;
					if(encuesta.getIdioma() == 1) {
						resIdPantallaNPSForm = R.layout.form_nps_layout_eng;
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						resIdPantallaNPSForm = R.layout.form_nps_layout_pt;
					}

					LinearLayout formNpsComentario = (LinearLayout) inflater.inflate(resIdPantallaNPSForm, null, false);
					TextView npsFormTextView = (TextView) formNpsComentario.findViewById(R.id.npsFormTextView);
					LinearLayout botonesLayout1 = (LinearLayout) formNpsComentario.findViewById(R.id.botonesLayout1);
					EditText txtComentarioNpsEditText = (EditText) formNpsComentario.findViewById(R.id.txtComentarioNps);
					Button btnComentarForm1 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm1);
					Button btnComentarForm2 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm2);
					Button sinComentarBtnNPS = (Button) formNpsComentario.findViewById(R.id.btnOmitirComentarioForm1);

					Context applicationContext = getApplicationContext();
					txtComentarioNpsEditText.setOnFocusChangeListener(new OnFocusTextComentarioListener(applicationContext, encuestaLayout, botonesLayout1, btnComentarForm2));
					txtComentarioNpsEditText.addTextChangedListener(pressKeyListener);

					if(npsPrimeroActivado) {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1, 1));

						// In NPS-first mode the face listeners also get the flag 1 and the logo
						// strip, like the comment send buttons.
						caritaAlegre.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_PROMOTOR, npsFormTextView, this, 1, encuestaLayout));
						caritaNormal.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_NEUTRO, npsFormTextView, this, 1, encuestaLayout));
						caritaTriste.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_DETRACTOR, npsFormTextView, this, 1, encuestaLayout));
					} else {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1));

						caritaAlegre.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_PROMOTOR, npsFormTextView, this));
						caritaNormal.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_NEUTRO, npsFormTextView, this));
						caritaTriste.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_DETRACTOR, npsFormTextView, this));
					}

					// Send and omit images for the comment form: tipoIconos 1 chooses among
					// instance-specific sets or the default set, tipoIconos 2 the v2 set.
					if(encuesta.getTipoIconos() == 1){
						if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						}else{
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es);
						}
					}else if(encuesta.getTipoIconos() == 2){
						sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					}

					// Botón de atras
					ImageButton btnAtras = (ImageButton) layoutCaraNps.findViewById(R.id.btnAtrasPreguntasEncuesta);
					btnAtras.setOnClickListener(new AvanzarClickListener(-1));

					if(encuesta.isDc() || npsPrimeroActivado)
						btnAtras.setVisibility(View.GONE);

					this.layoutContenedor.addView(layoutCaraNps);
					this.layoutContenedor.addView(formNpsComentario);

					if(listaVistas.size() == 0) {
						layoutCaraNps.setVisibility(View.VISIBLE);
					}

					BasicLayoutEncuestaAdapter layoutAdapter = new BasicLayoutEncuestaAdapter(layoutCaraNps);
					BasicLayoutEncuestaAdapter formComentarioLayoutAdapter = new BasicLayoutEncuestaAdapter(formNpsComentario);

					this.listaVistas.add(layoutAdapter);
					this.listaVistas.add(formComentarioLayoutAdapter);
				}

				// Con NPS primero se muestra directamente la vista de NPS
				if(!encuesta.isBienvenida() && npsPrimeroActivado) {
					listaVistas.get(0).ocultar();
					listaVistas.get(totalPreguntas).mostrar();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Si es buzón de sugerencia
		if(encuesta.isBuzon()){
			int resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_es;
			int resIdPantallaFormBuzon = R.layout.form_comentario_layout_es;
			
			if(encuesta.getIdioma() == 1){
				resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_eng;
				resIdPantallaFormBuzon = R.layout.form_comentario_layout_eng;
			}else if(encuesta.getIdioma() == 2){
				resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_pt;
				resIdPantallaFormBuzon = R.layout.form_comentario_layout_pt;
			}else if(encuesta.getIdioma() == 3){
				resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_pt_es;
				resIdPantallaFormBuzon = R.layout.form_comentario_layout_pt_es;
			}else if(encuesta.getIdioma() == 4){
				resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_pt_eng;
				resIdPantallaFormBuzon = R.layout.form_comentario_layout_pt_eng;
			}else if(encuesta.getIdioma() == 5){
				resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_es_eng;
				resIdPantallaFormBuzon = R.layout.form_comentario_layout_es_eng;
			}
			// Se toma el layout
			LinearLayout botonesComentarioLayout = (LinearLayout) inflater.inflate(resIdPantallaBotonesBuzon, null, false);
			
			// Se toma el formulario de comentario
			FrameLayout formComentarioLayout = (FrameLayout) inflater.inflate(resIdPantallaFormBuzon, null, false);
			formComentarioLayout.setOnClickListener(new OnClickListenerHideKeyBoard());
			
			// Heading of the comment form. The category listeners receive it, and with directoSug
			// its placeholder is filled with an empty string instead.
			TextView comentarioTxtView = (TextView) formComentarioLayout.findViewById(R.id.comentarioTextView);
			
			Button feliButton = (Button) botonesComentarioLayout.findViewById(R.id.btnFelicitacion);
			Button sugeButton = (Button) botonesComentarioLayout.findViewById(R.id.btnSugerencia);
			Button reclButton = (Button) botonesComentarioLayout.findViewById(R.id.btnReclamo);
			Button omitirComentarioBtn = (Button) botonesComentarioLayout.findViewById(R.id.btnOmitirComentario);
			// Omitting from the category screen moves two steps, past both the buttons screen and
			// the comment form.
			omitirComentarioBtn.setOnClickListener(new AvanzarClickListener(2));

			// Category listeners pass the option constant and a localized label for idioma 0, 1
			// and 2/4. Other codes leave these buttons without a listener.
			if(encuesta.getIdioma() == 0) {
				feliButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionFelicitacion, getString(R.string.felicitacion), comentarioTxtView, this));
        		sugeButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionSugerencia, getString(R.string.sugerencia), comentarioTxtView, this));
        		reclButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionReclamo, getString(R.string.reclamo), comentarioTxtView, this));
			}else if(encuesta.getIdioma() == 1){
				feliButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionFelicitacion, getString(R.string.felicitacion_eng), comentarioTxtView, this));
				sugeButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionSugerencia, getString(R.string.sugerencia_eng), comentarioTxtView, this));
				reclButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionReclamo, getString(R.string.reclamo_eng), comentarioTxtView, this));
			}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
				feliButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionFelicitacion, getString(R.string.felicitacion_pt), comentarioTxtView, this));
				sugeButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionSugerencia, getString(R.string.sugerencia_pt), comentarioTxtView, this));
				reclButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionReclamo, getString(R.string.reclamo_pt), comentarioTxtView, this));
			}
			
			// Pregunta del buzón, si viene informada
			if(encuesta.getPreguntaBuzon() != null && encuesta.getPreguntaBuzon().trim().length() > 0) {
				TextView consultaComentarioTextView = (TextView) botonesComentarioLayout.findViewById(R.id.txtConsultaComentario);
				if (this.heightPixels < 600) {
					consultaComentarioTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				}
				consultaComentarioTextView.setText(encuesta.getPreguntaBuzon().trim());
			}
				
			
			// Both omit buttons of the form move one step, from the form to the next screen.
			Button omitirButton1 = (Button) formComentarioLayout.findViewById(R.id.btnOmitirComentarioForm1);
			omitirButton1.setOnClickListener(new AvanzarClickListener(1));
			Button omitirButton2 = (Button) formComentarioLayout.findViewById(R.id.btnOmitirComentarioForm2);
			omitirButton2.setOnClickListener(new AvanzarClickListener(1));
			
			// Both send buttons share one ComentarClickListener type on the same text box, so
			// either stores the typed comment and advances.
			EditText txtComentario = (EditText) formComentarioLayout.findViewById(R.id.txtComentario);
			Button btnComentarForm1 = (Button) formComentarioLayout.findViewById(R.id.btnComentarForm1);
			btnComentarForm1.setOnClickListener(new ComentarClickListener(txtComentario));
			Button btnComentarForm2 = (Button) formComentarioLayout.findViewById(R.id.btnComentarForm2);
			btnComentarForm2.setOnClickListener(new ComentarClickListener(txtComentario));
			
			if(encuesta.getTipoIconos() == 1){
				omitirButton1.setBackgroundResource(R.drawable.btn_omitir_es);
				omitirButton2.setBackgroundResource(R.drawable.btn_omitir_es);
				btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es);
				btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es);

				if(encuesta.getIdioma() == 1){
					omitirButton1.setBackgroundResource(R.drawable.btn_omitir_eng);
					omitirButton2.setBackgroundResource(R.drawable.btn_omitir_eng);
					btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_eng);
					btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_eng);
				}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
					omitirButton1.setBackgroundResource(R.drawable.btn_omitir_pt);
					omitirButton2.setBackgroundResource(R.drawable.btn_omitir_pt);
					btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_pt);
					btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_pt);
				}
			}else if(encuesta.getTipoIconos() == 2){
				omitirButton1.setBackgroundResource(R.drawable.btn_omitir_es_v2);
				omitirButton2.setBackgroundResource(R.drawable.btn_omitir_es_v2);
				btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
				btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es_v2);

				if(encuesta.getIdioma() == 1){
					omitirButton1.setBackgroundResource(R.drawable.btn_omitir_eng);
					omitirButton2.setBackgroundResource(R.drawable.btn_omitir_eng);
					btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_eng);
					btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_eng);
				}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
					omitirButton1.setBackgroundResource(R.drawable.btn_omitir_pt);
					omitirButton2.setBackgroundResource(R.drawable.btn_omitir_pt);
					btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_pt);
					btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_pt);
				}

			}

			LinearLayout botonesLayout1 = (LinearLayout) formComentarioLayout.findViewById(R.id.botonesLayout1);
			LinearLayout botonesLayout2 = (LinearLayout) formComentarioLayout.findViewById(R.id.botonesLayout2);
			
			Context applicationContext = getApplicationContext();
			// Focus on the comment box is handled with the logo strip and the two button rows of
			// the form.
			txtComentario.setOnFocusChangeListener(new OnFocusTextComentarioListener(applicationContext, encuestaLayout, botonesLayout1, botonesLayout2));
			txtComentario.addTextChangedListener(pressKeyListener);
			
			// Both views are added to the container in every case. With directoSug the buttons
			// view gets no adapter, so navigation never selects it.
			this.layoutContenedor.addView(botonesComentarioLayout);
			this.layoutContenedor.addView(formComentarioLayout);
			
			if(listaVistas.size() == 0) {
				botonesComentarioLayout.setVisibility(View.VISIBLE);
			}
			
			BasicLayoutEncuestaAdapter botonesCBasicLayoutAdapter = new BasicLayoutEncuestaAdapter(botonesComentarioLayout);
			DejarComentarioAdapter formCBasicLayoutAdapter = new DejarComentarioAdapter(formComentarioLayout, txtComentario);
			
			// El botón de comentarios de la bienvenida salta a esta vista
			if(iniciaComentario != null) {
				final int vistaId = this.listaVistas.size();
				iniciaComentario.setOnClickListener(new OcultarImgBienvenidaClickListener(bienvenidaFrameLayout, vistaId));
			}
			
			if(!directoSug) {
				this.listaVistas.add(botonesCBasicLayoutAdapter);
			} else {
			
				// With directoSug the heading's format placeholder is filled with an empty string,
				// since no category was chosen.
				comentarioTxtView.setText(String.format(comentarioTxtView.getText().toString(), ""));
			}
			
			this.listaVistas.add(formCBasicLayoutAdapter);
		}

		// The contact-data screen is built only for non-anonymous surveys.
		if(!encuesta.isAnonima()) {
			
			int resIdPantallaAbierta = R.layout.preguntas_abiertas_layout_es; 
			if(encuesta.getIdioma() == 1){
				resIdPantallaAbierta = R.layout.preguntas_abiertas_layout_eng;
			}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
				resIdPantallaAbierta = R.layout.preguntas_abiertas_layout_pt;
			}
			
			FrameLayout camposAbiertosLayout = (FrameLayout) inflater.inflate(resIdPantallaAbierta, null, false);
			camposAbiertosLayout.setOnClickListener(new OnClickListenerHideKeyBoard());

			// Taps on the table background also hide the keyboard and restart the idle timer.
			TableLayout table = (TableLayout) camposAbiertosLayout.findViewById(R.id.camposAbiertosLayout);
			table.setOnClickListener(new OnClickListenerHideKeyBoard());
			
			Button omitirCamposAbierto = (Button) camposAbiertosLayout.findViewById(R.id.btnOmitirCampoAbierto);
			Button guardarCamposAbierto = (Button) camposAbiertosLayout.findViewById(R.id.btnGuardarCampoAbierto);

			// Button images: tipoIconos 1 chooses instance sets or the default set with _eng/_pt
			// replacements; tipoIconos 2 chooses its own pair, also replaced for idioma 1 or 2/4.
			if(encuesta.getTipoIconos() == 1){
				if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
				}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
				}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
				}else{
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_es);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_es);

					if(encuesta.getIdioma() == 1){
						omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_eng);
						guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_eng);
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_pt);
						guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_pt);
					}
				}

			}else if(encuesta.getTipoIconos() == 2){
				omitirCamposAbierto.setBackgroundResource(R.drawable.button_omitir_active_niubiz);
				guardarCamposAbierto.setBackgroundResource(R.drawable.button_enviar_active_niubiz);

				if(encuesta.getIdioma() == 1){
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_eng);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_eng);
				}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_pt);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_pt);
				}
			}

			TextView infodecontactoSubT = (TextView) camposAbiertosLayout.findViewById(R.id.infoDeContactoTxtSubTitulo);
			infodecontactoSubT.setTypeface(typeface);
			
			TextView infodecontactoTxtView = (TextView) camposAbiertosLayout.findViewById(R.id.infoDeContactoTxt);
			infodecontactoTxtView.setTypeface(typefaceBold);

			if(encuesta.getPreguntaCampos() != null && encuesta.getPreguntaCampos().trim().length() > 0) {
				infodecontactoTxtView.setText(encuesta.getPreguntaCampos().trim());
				if (this.heightPixels < 600) {
					infodecontactoTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				}
			}
			
			// The screen starts as needed when getFirmaCliente() is "1". The loop below also
			// switches it on as soon as any non-initial field exists.
			boolean isCamposAbiertosVisible = encuesta.getFirmaCliente().contentEquals("1");
			
			// Only non-initial fields are handled here, since initial fields were already placed
			// on the text welcome.
			for(int i=0; i < encuesta.getPreguntasAbiertas().length ; i++) {
				if(!encuesta.getPreguntasAbiertas()[i].isCampoInicial()) {
						// Every field gets its own row, and the row is added to the table even
						// when the field's view stays out of it.
						TableRow tableRow = new TableRow(this);
						CamposAbiertosLayoutInterface campoAbierto = null;
						// Adapter by tipoPregunta and, for types 0 and 1, by html key. Unmatched
						// keys and unknown types fall back to the basic text field.
						switch(encuesta.getPreguntasAbiertas()[i].getTipoPregunta()){
							case 0:
								// Mail
								if(("email").equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new EmailAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}else if(("fecNac").equals(encuesta.getPreguntasAbiertas()[i].getHtml()) || "fechadecumpleaos".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new FechaNacimientoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener, this);
	    						}else if("sexo".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
	    							campoAbierto = new SexoAdapter(this, encuesta.getPreguntasAbiertas()[i]);
	    						}
								else if("nombre".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new NombreAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}else if("rut".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new RutAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}else if("edad".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new EdadAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}else if("nBoleta".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new NumeroBoletaAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}
								else if("telefono".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){

									campoAbierto = new TelefonoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}
								else{
		    						campoAbierto = new BasicCampoAbiertoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
		    					}
							break;
							// Type 1 keys select the full-name, surname and full-email adapters;
							// other keys get the basic field.
							case 1:
								if("nombrecompleto".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new NombreCompletoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);

								}else if("apellido".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new ApellidoCompletoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);

								}else if("emailb".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new EmailCompletoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);

								}else {
									campoAbierto = new BasicCampoAbiertoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}

							break;
							case 2:
								campoAbierto = new NumericoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								
							break;
							case 3:
								campoAbierto = new FechaNacimientoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener, this);
								
							break;
							case 4:
								campoAbierto = new ListaAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
	    					break;
	    					default:
	    						campoAbierto = new BasicCampoAbiertoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
	    					break;
						}
						campoAbierto.setFocusListener(new OnFocusCamposAbiertosListener(campoAbierto));
						// Every built field is kept in camposAbiertosAll, whether shown or not.
						this.camposAbiertosAll.add(campoAbierto);
						
						// Si el campo abierto está completo entonces no se muestra
						String respuestaMap = getRespuestaMap(encuesta.getPreguntasAbiertas()[i].getHtml());
						
						if(respuestaMap.length() == 0) {
							
							tableRow.addView(campoAbierto.getView());
		            		this.camposAbiertos.add(campoAbierto);

							
						}
						
						table.addView(tableRow);
						
						// Al menos alguno que se necesite entonces no ocultamos la pantalla de preguntas abiertas
						isCamposAbiertosVisible = true; 

				}
			}
			
			// Al menos alguno que se necesite entonces no ocultamos la pantalla de preguntas abiertas
			if(isCamposAbiertosVisible) {

				// Save and skip both receive every field, the welcome's initial ones too; saving
				// skips those, which the welcome already added to the answer.
				guardarCamposAbierto.setOnClickListener(new GuardarCamposAbiertosClickListener(camposAbiertos, this));
				omitirCamposAbierto.setOnClickListener(new AvanzaDatosContactoClickListener(1, camposAbiertos, this));

				botonSiguietenCA = (Button) camposAbiertosLayout.findViewById(R.id.btnSiguienteCampoAbierto);
				botonSiguietenCA.setOnClickListener(new OnClickChangeFocusListener());

				// The next button is shown only in landscape. Orientation is read once here, at
				// build time.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					botonSiguietenCA.setVisibility(View.GONE);
				} else {
					botonSiguietenCA.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(camposAbiertosLayout);
				// When this screen is the first view, it is shown and the logo strip is hidden.
				if(listaVistas.size() == 0) {
					camposAbiertosLayout.setVisibility(View.VISIBLE);
		    	    encuestaLayout.setVisibility(View.GONE);
				}
				
				// The adapter receives the logo strip too, next to the screen itself.
				PreguntaAbiertaAdapter datosContactoLayoutAdapter = new PreguntaAbiertaAdapter(camposAbiertosLayout, encuestaLayout);
				
				// El botón de datos de la bienvenida salta a esta vista
				if(iniciaComentario != null) {
					int vistaId = this.listaVistas.size();
					iniciaDatos.setOnClickListener(new OcultarImgBienvenidaClickListener(bienvenidaFrameLayout, vistaId));
				}
				
				// Recorded before the add, so it equals the index the contact screen's adapter
				// receives.
				id_vista_campos_abiertos = this.listaVistas.size();
				this.listaVistas.add(datosContactoLayoutAdapter);

				// Si todas las respuestas ya están en el mapa, no se muestra la vista
				if(Constantes.MAP_RA.size() > 0 && Constantes.MAP_RA_FULL) {
					this.listaVistas.remove(this.listaVistas.size() - 1);
				}

			}
		} 
		
		
		// The farewell is the last entry of listaVistas in every build.
		int resIdPantallaDespedida = R.layout.despedida_layout;
		
		LinearLayout despedidaLayout = (LinearLayout) inflater.inflate(resIdPantallaDespedida, null, false);
		TextView despedidaTxt = (TextView) despedidaLayout.findViewById(R.id.despedidaTxt);
		// An empty farewell text falls back to the default string resource.
		if(encuesta.getDespedida().length() == 0){
			despedidaTxt.setText(getString(R.string.despedidaDefault));
		}else{
			despedidaTxt.setText(encuesta.getDespedida());
		}
		this.layoutContenedor.addView(despedidaLayout);
		
		// If no earlier screen was listed, the farewell is the visible first screen.
		if(listaVistas.size() == 0) {
			despedidaLayout.setVisibility(View.VISIBLE);
		}
		
		BasicLayoutEncuestaAdapter despedidaLayoutAdapter = new BasicLayoutEncuestaAdapter(despedidaLayout);
		this.listaVistas.add(despedidaLayoutAdapter);
		
		// The automatic-start flag is used once: it is cleared after a survey has been built from
		// it.
		if(bundle.getBoolean("isAuto")) {
			bundle.putBoolean("isAuto", false);
		}
		
		// The idle timer is armed after building, so cerrarApp runs 15000 ms after the build
		// unless an interaction restarts it.
		handler.removeCallbacks(cerrarApp);
		handler.postDelayed(cerrarApp, timeOutCerrarApp);
		// Runs after every screen exists, so anything it looks up in the built layouts is already
		// in place.
		configurarSignaturePad();
	}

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

    /**
     * Enters lock task mode when bloquear is true and leaves it otherwise, as SeleccionarEncuesta
     * does. Each unlock also schedules the survey layout's return once the last pending unlock ran.
     */
    public void bloqueaApp(boolean bloquear) {
        try {
            DevicePolicyManager mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!mDevicePolicyManager.isLockTaskPermitted(this.getPackageName())) {
                    mDevicePolicyManager.setLockTaskPackages(new ComponentName(this, AdminReceiver.class), new String[] {this.getPackageName()});
                }
                if (bloquear) {
                    startLockTask();
                } else {
                    stopLockTask();
                    referenciaDesbloqueo++;
                    handler.postDelayed(new DesbloqueoRunnable(this), timeOutCerrarContra);
                    fullEncuestaLayout.setOnClickListener(new DesbloqueoClickListener(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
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
                float wi = widthPixels / dpiX;
                float hi = heightPixels / dpiY;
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

    /**
     * All three callbacks do the same work, so one keystroke restarts the countdown several times;
     * the net effect is a single pending cerrarApp 15 seconds after the last edit.
     */
    class OnPressKeyListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            hayMovimiento = true;
            handler.removeCallbacks(cerrarApp);
            handler.postDelayed(cerrarApp, timeOutCerrarApp);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            hayMovimiento = true;
            handler.removeCallbacks(cerrarApp);
            handler.postDelayed(cerrarApp, timeOutCerrarApp);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            hayMovimiento = true;
            handler.removeCallbacks(cerrarApp);
            handler.postDelayed(cerrarApp, timeOutCerrarApp);
        }
    }

    /**
     * In landscape, while the box has focus, the separate buttons btnComentar2 and btnOmitir2
     * replace botonesLayout1; in portrait only the title row is hidden and shown again.
     */
    class OnFocusTextComentarioDCListener implements View.OnFocusChangeListener {

        private LinearLayout tituloLayout;
        private View botonesLayout1;
        private View btnComentar2;
        private View btnOmitir2;

        public OnFocusTextComentarioDCListener(Context context, LinearLayout tituloLayout,
                       View botonesLayout1,
                       View btnComentar2, View btnOmitir2) {
            this.tituloLayout = tituloLayout;
            this.botonesLayout1 = botonesLayout1;
            this.btnComentar2 = btnComentar2;
            this.btnOmitir2 = btnOmitir2;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Orientation is read again on every focus change rather than stored, so the landscape
            // swap follows the configuration at that moment.
            int orientacion = getResources().getConfiguration().orientation;
            if (hasFocus) {
                tituloLayout.setVisibility(View.GONE);
                if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
                    botonesLayout1.setVisibility(View.GONE);
                    btnComentar2.setVisibility(View.VISIBLE);
                    btnOmitir2.setVisibility(View.VISIBLE);
                }
            } else {
                tituloLayout.setVisibility(View.VISIBLE);
                if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
                    botonesLayout1.setVisibility(View.VISIBLE);
                    btnComentar2.setVisibility(View.GONE);
                    btnOmitir2.setVisibility(View.GONE);
                }

                // The keyboard is hidden only on focus loss; when focus is gained it is left to
                // appear.
                ocultarTeclado();
            }

            hayMovimiento = true;
        }
    }

    /**
     * Same pattern as the listener above, but the landscape swap toggles a whole second button row
     * instead of two separate buttons.
     */
    class OnFocusTextComentarioListener implements View.OnFocusChangeListener {

        private LinearLayout tituloLayout;
        private View botonesLayout1;
        private View botonesLayout2;

        public OnFocusTextComentarioListener(
                Context context, LinearLayout tituloLayout,
                View botonesLayout1,
                View botonesLayout2) {
            this.tituloLayout = tituloLayout;
            this.botonesLayout1 = botonesLayout1;
            this.botonesLayout2 = botonesLayout2;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int orientacion = getResources().getConfiguration().orientation;
            if (hasFocus) {
                tituloLayout.setVisibility(View.GONE);
                if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
                    botonesLayout1.setVisibility(View.GONE);
                    botonesLayout2.setVisibility(View.VISIBLE);
                }
            } else {
                tituloLayout.setVisibility(View.VISIBLE);
                if (orientacion == Configuration.ORIENTATION_LANDSCAPE) {
                    botonesLayout1.setVisibility(View.VISIBLE);
                    botonesLayout2.setVisibility(View.GONE);
                }
                ocultarTeclado();
            }

            hayMovimiento = true;
        }
    }

    /**
     * Advances by cantidad. When control and actualAux are set, they let the NPS-first layout
     * redirect to a given question before advancing.
     */
    class AvanzarClickListener implements View.OnClickListener {

        private int cantidad;
        /**
         * Defaults to 0, which turns off both the jump and the -1 reset in onClick.
         */
        private int actualAux = 0;
        private int control;

        public AvanzarClickListener(int cantidad) {
            this.cantidad = cantidad;
        }

        public AvanzarClickListener(int cantidad, int control) {
            this.cantidad = cantidad;
            this.control = control;
        }

         // Con parametro de control NPS con preguntas anteriores
            public AvanzarClickListener(int cantidad, int actualAux, int control) {
                this.cantidad = cantidad;
                this.actualAux = actualAux;
                this.control = control;
            }


        @Override
        public void onClick(View v) {

            hayMovimiento = true;

            // The logo row is made visible on every advance, whatever question comes next.
            LinearLayout linearLogo = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
            linearLogo.setVisibility(View.VISIBLE);

     //cambio Nps con preguntas anteriores
                if (control>0 && npsPrimeroActivado) {
                controlNpsPrimeroAvance = control;
                actual = actualAux;
            }
            if (actualAux>0) {
                // Requires respuestaActual to be non-null whenever actualAux is positive; the -1
                // is stored as text through String.valueOf.
                respuestaActual.getRespuestaDc().setValor(String.valueOf(-1));
            }
            ocultarTeclado();
            avanzar(cantidad);
        }
    }

    /**
     * Handles the contact-data step in two passes: first the general required fields, then the
     * fields required for the chosen comment type. Either failure shows a dialog instead of
     * advancing.
     */
    class AvanzaDatosContactoClickListener implements View.OnClickListener {

        private ArrayList<CamposAbiertosLayoutInterface> camposView;
        private int cantidad;
        private Context context;

        public AvanzaDatosContactoClickListener(int cantidad, ArrayList<CamposAbiertosLayoutInterface> camposView,
                                                Context context) {
            this.cantidad = cantidad;
            this.camposView = camposView;
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            hayMovimiento = true;
            encuestaGuardada = false;

            // Valido campos abiertos obligatorios
            boolean valido = true;
            // A required field that is not an initial field sets valido to false whether or not it
            // has text; only fields whose value is exactly the empty string get the error style.
            for (int i = 0; i < camposView.size(); i++) {
                CamposAbiertosLayoutInterface cali = camposView.get(i);
                if(cali.getPreguntaAbierta().isObligatorio()) {
                    if (!cali.getPreguntaAbierta().isCampoInicial()) {
                        if (camposView.get(i).getValue() != null && camposView.get(i).getValue().equals("")) {
                            camposView.get(i).setErroneo();
                        }
                        valido = false;
                    }
                }
            }

            // Created here so the comment-type checks below never read a null answer.
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();

            // Muestro error en datos obligatorios antes de reclamo
            int idConfirmar = R.string.confirmar_es;
            int idCancelar = R.string.cancelar_es;
            if (!valido) {
                alertaOmitirDatos = null;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Por favor, complete el(los) campo(s) obligatorio(s). Si omite esta información, su Opinión NO SERÁ GUARDADA");

                builder.setCancelable(true);
                // The positive button has the cancel label and only closes the dialog, leaving the
                // user on the form. The negative button has the confirm label, drops the whole
                // answer and moves one step.
                builder.setPositiveButton(R.string.cancelar_es,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(R.string.confirmar_es, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        respuestaActual = null;
                        avanzar(1);
                    }
                });
                alertaOmitirDatos = builder.create();
                alertaOmitirDatos.show();

                // Returning here means the per-type checks never run while the general required
                // fields fail.
                return;
            }

            // Muestro error en campo obligatorio antes de reclamo
            // Tipos de comentario: 0 ninguno, 1 felicitación, 2 sugerencia, 3 reclamo
            boolean camposObligatorios = valido;
            // Only reached with valido true, so camposObligatorios is always true here. Type 0
            // means no comment and skips the check; a null or empty comment skips it too.
            if (camposObligatorios && respuestaActual.getTipoComentario() != 0) {
                if (respuestaActual.getComentario() != null && !respuestaActual.getComentario().equals("")) {
                    for (int i = 0; i < camposView.size(); i++) {
                        boolean cOExisteONo = false;

                        // Example: tipoComentario 2 with a non-empty comment checks
                        // isObligatorioSugerencia on each field. Any field with that flag makes
                        // valido false, and it gets the error style only when its value is empty.
                        if (respuestaActual.getTipoComentario() == 3)
                            cOExisteONo = camposView.get(i).getPreguntaAbierta().isObligatorioReclamo();
                        if (respuestaActual.getTipoComentario() == 2)
                            cOExisteONo = camposView.get(i).getPreguntaAbierta().isObligatorioSugerencia();
                        if (respuestaActual.getTipoComentario() == 1)
                            cOExisteONo = camposView.get(i).getPreguntaAbierta().isObligatorioFelicitacion();
                        if (cOExisteONo) {
                            if (camposView.get(i).getValue() != null && camposView.get(i).getValue().equals("")) {
                                camposView.get(i).setErroneo();
                            }
                            valido = false;
                        }
                    }
                }
            }

            // The labels choose the noun for the message. Only Sugerencia changes the ending to
            // GUARDADA; the others keep GUARDADO. Types outside 1 to 3 keep the generic Opinión
            // labels.
            if (!valido) {
                String tipoReclamo = "Opinión";
                String tipoReclamoEng = "Opinion";
                String tipoReclamoPT = "Opinião";
                String mensajeReclamo = "GUARDADO";
                if (respuestaActual.getTipoComentario() == 3) {
                    tipoReclamo = "Reclamo";
                    tipoReclamoEng = "Complaint";
                    tipoReclamoPT = "Reclamação";
                }
                else if (respuestaActual.getTipoComentario() == 2) {
                    tipoReclamo = "Sugerencia";
                    tipoReclamoEng = "Suggestion";
                    tipoReclamoPT = "sugestão";
                    mensajeReclamo = "GUARDADA";
                }
                else if (respuestaActual.getTipoComentario() == 1) {
                    tipoReclamo = "Felicitación";
                    tipoReclamoEng = "Compliment";
                    tipoReclamoPT = "Elogio";
                }

                alertaOmitirDatos = null;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // Idioma 0 and any unlisted value give Spanish; 1 gives English and 2 Portuguese,
                // and both also swap the button labels.
                switch (sesion.getEncuestaActual().getIdioma()) {
                    case 0:
                    default:
                        builder.setMessage("Por favor, complete el(los) campo(s) obligatorio(s). Si omite esta información, su " + tipoReclamo + " NO SERÁ " + mensajeReclamo);
                        break;
                    case 1:
                        builder.setMessage("Please complete required field (s). If you skip this information, your " + tipoReclamoEng + " WILL NOT BE SAVED");
                        idConfirmar = R.string.confirmar_eng;
                        idCancelar = R.string.cancelar_eng;
                        break;
                    case 2:
                        builder.setMessage("Por favor, preencha o (a) campo (s) requerido (s). Se você omitir esta informação, o seu " + tipoReclamoPT + " não serão salvas");
                        idConfirmar = R.string.confirmar_pt;
                        idCancelar = R.string.cancelar_pt;
                        break;
                }

                builder.setCancelable(true);
                builder.setPositiveButton(idCancelar,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(idConfirmar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming keeps the rest of the answer but drops the comment and its
                        // type, then advances one step rather than cantidad.
                        respuestaActual.setComentario(null);
                        respuestaActual.setTipoComentario(0);
                        avanzar(1);
                    }
                });
                alertaOmitirDatos = builder.create();
                alertaOmitirDatos.show();
                return;
            }

            // Reached only when both passes succeed.
            avanzar(cantidad);
        }
    }

    /**
     * Last step for open fields: builds the signature, validates, stores the answers, then either
     * shows terms or advances.
     */
    class GuardarCamposAbiertosClickListener implements View.OnClickListener {

		/**
		 * Field views to validate, in display order; that order decides which question is named in
		 * an error message.
		 */
        private ArrayList<CamposAbiertosLayoutInterface> camposView;
        private Context context;

        public GuardarCamposAbiertosClickListener(ArrayList<CamposAbiertosLayoutInterface> camposView, Context context) {
            this.camposView = camposView;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // encuestaGuardada is set before validation, so it stays true even when a check below
            // stops the save.
            encuestaGuardada = true;
            swTerm = false;
            hayMovimiento = true;
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();

            // Firma
            String firmaBase64 = "";
            // The flag is read through a cast of context, so context must be this Encuesta
            // activity.
            if (((Encuesta) context).usaFirmaCampoAbierto) {
                if (mSignaturePad != null) {
                    Bitmap bitmap = mSignaturePad.getSignatureBitmap();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] byteArrayImage = baos.toByteArray();

                    // Base64.DEFAULT splits its output into lines; splitting on newline and
                    // trimming each piece joins it back into one unbroken string. Example: a
                    // 200-character encoding comes back as lines of 76, 76 and 48 characters and
                    // is joined back into 200.
                    String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                    String[] lines = encodedImage.split("\n");

                    for(int i = 0; i < lines.length; i++) {
                        firmaBase64 += lines[i].trim();
                    }
                }
            }
            // Stored even when empty, which happens when signatures are off or no pad exists.
            respuestaActual.setFirmaBase64(firmaBase64);

            // Valido Data
            if(!verificarFirmaObligatoria()) return;
            if(!verificarGeneral()) return;
            if(!verificarObligatoriosPorTipo()) return;
            if(!verificarObligatoriosNPS()) return;
            if(!verificarOtrosCampos()) return;

            // Guardar datos
            guardarCamposAbiertos();
            // A false result means the terms were shown, and advancing is left to that flow.
            if(!VerificarTerminos()) return;
            avanzar(1);
        }

        /**
         * Fails only when a signature is required, a pad exists and nothing was drawn; a null pad
         * passes.
         */
        private boolean verificarFirmaObligatoria() {
            boolean valido = true;

            if (esFirmaObligatoria) {
                if (mSignaturePad != null) {
                    if (mSignaturePad.isEmpty()) {
                        valido = false;
                        Toast toast = Toast.makeText(context, getString(R.string.firmaRequerida), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }

            return valido;
        }

        /**
         * Runs two kinds of check. Optional, non-initial fields fail when isValido returns false,
         * and format rules chosen by the field's html value apply to any field with text.
         * campoInvalido keeps the question of the first failing field, which String.format puts
         * into the error text for the survey's language.
         */
        private boolean verificarOtrosCampos() {
            String campoInvalido = "";
            boolean valido = true;
            for(int i = 0; i < camposView.size(); i++) {
                CamposAbiertosLayoutInterface cali = camposView.get(i);
                PreguntaAbiertaDTO pa = cali.getPreguntaAbierta();
                if (!cali.getPreguntaAbierta().isCampoInicial()) {
                    if (!pa.isObligatorio()) {
                        if (!cali.isValido()) {
                            cali.setErroneo();
                            if ("".equals(campoInvalido)) {
                                campoInvalido = pa.getPregunta();
                            }
                            valido = false;
                        }
                    }
                }
                // Verificar casos particulares
                if (cali.getValue().length() > 0) {
                    // ej: 00000000, 11111111, 12345678
                    if ("dni8dig".equals(pa.getHtml())) {
                        // Values are trimmed before the comparison, so " 12345678 " is rejected
                        // too; any other eight characters pass this rule.
                        if ("00000000".equals(cali.getValue().trim()) || "11111111".equals(cali.getValue().trim()) || "12345678".equals(cali.getValue().trim())) {
                            cali.setErroneo();
                            if ("".equals(campoInvalido)) {
                                campoInvalido = pa.getPregunta();
                            }
                            valido = false;
                        }
                    }
                    if ("telefono9dig".equals(pa.getHtml())) {
                        // Only the first character of the untrimmed value is checked: 912345678
                        // passes, while 812345678 or a value with a leading space fails.
                        if (!"9".equals(cali.getValue().substring(0, 1))) {
                            cali.setErroneo();
                            if ("".equals(campoInvalido)) {
                                campoInvalido = pa.getPregunta();
                            }
                            valido = false;
                        }
                    }
                }
            }

            if (!valido) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                builder.setTitle("Error");

                switch (sesion.getEncuestaActual().getIdioma()) {
                    case 0:
                        builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_es), campoInvalido));
                        break;
                    case 1:
                        builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_eng), campoInvalido));
                        break;
                    case 2:
                        builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_pt), campoInvalido));
                        break;
                }

                builder.setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                alertaOmitirDatos = builder.create();
                alertaOmitirDatos.show();
            }
            return valido;
        }

        /**
         * Returns true at once when the survey has no terms. Otherwise it returns true only if
         * every open field is null or empty. As soon as one has text it shows the terms and
         * returns false, which stops the caller from advancing.
         */
        private boolean VerificarTerminos() {
            if (sesion.getEncuestaActual().getTieneTerminos() == 0) {
                return true;
            }
            else {
                boolean respondioAlgo = false;
                for (int i = 0; i < camposView.size(); i++) {
                    CamposAbiertosLayoutInterface cali = camposView.get(i);
                    // Values come from the activity-wide camposAbiertos at the same index, not
                    // from camposView.
                    CamposAbiertosLayoutInterface caliAux = camposAbiertos.get(i);
                    String valor = caliAux.getValue();
                    if (valor != null && !valor.equals("")) {
                        respondioAlgo = true;
                        break;
                    }
                }
                if (respondioAlgo)
                    mostrarTerminos();
                return !respondioAlgo;
            }
        }

        /**
         * Adds one RespuestaPreguntaAbiertaDTO for each field with text, pairing the question id
         * from camposView with the value from camposAbiertos at the same index. Initial fields were
         * already added by the welcome, so they are skipped here.
         */
        private void guardarCamposAbiertos() {
            for (int i = 0; i < camposView.size(); i++) {
                CamposAbiertosLayoutInterface cali = camposView.get(i);
                CamposAbiertosLayoutInterface caliAux = camposAbiertos.get(i);

                String valor = caliAux.getValue();
                if (valor != null && !valor.equals("") && !cali.getPreguntaAbierta().isCampoInicial()) {
                    RespuestaPreguntaAbiertaDTO rpa = new RespuestaPreguntaAbiertaDTO();
                    rpa.setIdPregunta(cali.getPreguntaAbierta().getIdPregunta());

                    // The emptiness test has already run, so a value containing "Seleccione " is
                    // still saved, but its answer is stored as an empty string instead of that
                    // text.
                    if( valor.contains("Seleccione ") ){
                        valor = "";
                    }
                    rpa.setRespuesta(valor);
                    respuestaActual.getrPreguntasAbiertas().add(rpa);
                }
            }
        }

		/**
		 * First pass: every field except the initial ones must be non-empty. If any is empty, all
		 * empty ones are marked, the first one's question text goes into the message, and false is
		 * returned without running the format pass. If none is empty, the result comes from
		 * validarObligatoriosGeneral.
		 */
		private boolean verificarGeneral(){
			
			String campo = null;
			boolean generalEsValido = true;

			for (int i = 0; i < camposView.size(); i ++){
				CamposAbiertosLayoutInterface campoView = camposView.get(i);
				PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();

				campoLigado.isObligatorio();
				
				// Fields flagged with isCampoInicial are skipped by every check in this class.
				if (!campoView.getPreguntaAbierta().isCampoInicial() && !campoView.isNotEmpty()){
					campoView.setErroneo();
					// Keeps only the first failing question, so fields A and C empty gives a
					// message about A, while both are marked erroneous.
					if (campo == null){
						campo = campoLigado.getPregunta();
					}
					generalEsValido = false;
				}
			}
			
			if (!generalEsValido){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("Error");

				// Language codes 0, 1 and 2 pick the message; any other code leaves the dialog
				// with a title and no message.
				switch (sesion.getEncuestaActual().getIdioma()) {
				case 0: //Español
					builder.setMessage(String.format(getString(R.string.campoAbiertoVacio_es),campo));
					break;
				case 1: //inglés
					builder.setMessage(String.format(getString(R.string.campoAbiertoVacio_eng),campo));
					break;
				case 2: //portugues
					builder.setMessage(String.format(getString(R.string.campoAbiertoVacio_pt),campo));
					break;
				}

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

				alertaOmitirDatos = builder.create();
				alertaOmitirDatos.show();
				// The dialog is shown without blocking, so false is returned at once and the user
				// only dismisses it.
				return generalEsValido;
			}else { 
				return validarObligatoriosGeneral(); 
			}
		}	

		/**
		 * Second pass: the same walk, but it uses isValido, so it catches values that are present
		 * but rejected by the view. It reports the first such question with the "mal formado"
		 * strings.
		 */
		private boolean validarObligatoriosGeneral(){
			String campo = null;
			boolean generalEsValido = true;

			for (int i = 0; i < camposView.size(); i ++){
				CamposAbiertosLayoutInterface campoView = camposView.get(i);
				PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();

				campoLigado.isObligatorio();

				if(!campoView.getPreguntaAbierta().isCampoInicial() && !campoView.isValido()){
					campoView.setErroneo();

					if (campo == null)
						campo = campoLigado.getPregunta();

					generalEsValido = false;
				}
			}
			if (!generalEsValido){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("Error");

				switch (sesion.getEncuestaActual().getIdioma()) {
				case 0: //Español
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_es),campo));
					break;
				case 1: //inglés
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_eng),campo));
					break;
				case 2: //portugues
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_pt),campo));
					break;
				}

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

				alertaOmitirDatos = builder.create();
				alertaOmitirDatos.show();
			}
			return generalEsValido;
		}

		/**
		 * Runs only when an NPS answer exists with a value of at least 0; otherwise it returns
		 * true and skips every NPS rule.
		 */
		private boolean verificarObligatoriosNPS(){
			if (respuestaActual.getRespuestaNps() != null && respuestaActual.getRespuestaNps().getValor() >= 0){


				boolean generalEsValido = true;
				for (int i = 0; i < camposView.size(); i ++){			
					CamposAbiertosLayoutInterface campoView = camposView.get(i);
					PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();


					if(!campoView.getPreguntaAbierta().isCampoInicial()){
						boolean esObligatorio = false;
						// The score picks the flag: 0 to 6 uses isObligatorioDetNps, 7 or 8 uses
						// isObligatorioNeuNps, and 9 or more uses isObligatorioProNps. For
						// example, a score of 7 makes a field required only if isObligatorioNeuNps
						// is true.
						if (respuestaActual.getRespuestaNps().getValor() >= 0 && respuestaActual.getRespuestaNps().getValor() <= 6){
							esObligatorio = campoLigado.isObligatorioDetNps();
						}else if (respuestaActual.getRespuestaNps().getValor() >= 7 && respuestaActual.getRespuestaNps().getValor() <= 8){
							esObligatorio = campoLigado.isObligatorioNeuNps();
						}else if (respuestaActual.getRespuestaNps().getValor() > 8){
							esObligatorio = campoLigado.isObligatorioProNps();
						}
						boolean listaEstaVacio = listaVacia(campoLigado.getTipoPregunta(), campoView.getValue());
						// Null, "" or a list still on its placeholder all count as missing.
						if (esObligatorio && (campoView.getValue() == null || campoView.getValue().equals("") || listaEstaVacio)){
							campoView.setErroneo();
							generalEsValido = false;
						}
					}
				}

				if (!generalEsValido){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setCancelable(true);
					builder.setTitle("Error");
					// The button labels default to Spanish and are replaced only for language
					// codes 1 and 2.
					int btnCancelar = R.string.cancelar_es;
					int btnConfirmar = R.string.confirmar_es;
					switch (sesion.getEncuestaActual().getIdioma()) {
					case 0: //Español
						builder.setMessage("Por favor, complete el(los) campo(s) obligatorio(s). Si omite esta información, su comentario escrito NO SERÁ GUARDADO");
						break;
					case 1: //inglés
						builder.setMessage("Please complete required field (s). If you skip this information, your answer WILL NOT BE SAVED");
						btnCancelar = R.string.cancelar_eng;
						btnConfirmar = R.string.confirmar_eng;
						break;
					case 2: //portugues
						builder.setMessage("Por favor, preencha o (a) campo (s) requerido (s). Se você omitir esta informação, o seu resposta não serão salvas");
						btnCancelar = R.string.cancelar_pt;
						btnConfirmar = R.string.confirmar_pt;
						break;
					}

					// The positive button carries the cancel label and only closes the dialog, so
					// the user can go back and fill in the fields.
					builder.setPositiveButton(btnCancelar, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});

					// The confirm label drops the NPS answer, then moves on in a fixed order:
					// other fields, saving the open fields, terms, and finally avanzar(1). It
					// stops at the first check that returns false.
					builder.setNegativeButton(btnConfirmar, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							respuestaActual.setRespuestaNps(null);

							if (!verificarOtrosCampos()) 
								return;

							guardarCamposAbiertos();
							if (!VerificarTerminos()) 
								return;

							avanzar(1);
						}
					});

					alertaOmitirDatos = builder.create();
					alertaOmitirDatos.show();
					// Returns false while the dialog is open; proceeding happens only through the
					// confirm button.
					return generalEsValido;
				}else { return validarObligatoriosNPS(); }
			}return true;
		}

		/**
		 * Format check for the fields that the NPS score makes required. For each field that is
		 * not required yet, it sets isObligatorio from the score flag, tests isValido, and then
		 * always puts the flag back to false. As a result, fields that were not required on entry
		 * are still not required when it returns.
		 */
		private boolean validarObligatoriosNPS(){
			String campo = null;
			boolean generalEsValido = true;

			for (int i = 0; i < camposView.size(); i ++){			
				CamposAbiertosLayoutInterface campoView = camposView.get(i);
				PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();

				// Fields that are already required are skipped here; the general passes cover
				// them.
				if(!campoView.getPreguntaAbierta().isCampoInicial() && !campoLigado.isObligatorio()){
					if (respuestaActual.getRespuestaNps().getValor() >= 0 && respuestaActual.getRespuestaNps().getValor() <= 6){
						campoLigado.setObligatorio(campoLigado.isObligatorioDetNps());
					}else if (respuestaActual.getRespuestaNps().getValor() >= 7 && respuestaActual.getRespuestaNps().getValor() <= 8){
						campoLigado.setObligatorio(campoLigado.isObligatorioNeuNps());
					}else if (respuestaActual.getRespuestaNps().getValor() > 8){
						campoLigado.setObligatorio(campoLigado.isObligatorioProNps());
					}

					// isValido is read while the temporary flag is set, so the view can apply its
					// required rules to this test.
					if (campoLigado.isObligatorio() && !campoView.isValido()){
						campoView.setErroneo();
						if (campo == null)
							campo = campoLigado.getPregunta();
						generalEsValido = false;
					}
					campoLigado.setObligatorio(false);
				}
			}

			if (!generalEsValido){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("Error");

				switch (sesion.getEncuestaActual().getIdioma()) {
				case 0: //Español
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_es),campo));
					break;
				case 1: //inglés
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_eng),campo));
					break;
				case 2: //portugues
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_pt),campo));
					break;
				}

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

				alertaOmitirDatos = builder.create();
				alertaOmitirDatos.show();
			}
			return generalEsValido;
		}

		/**
		 * Only question type 4 is checked. The value counts as empty when its first 10 characters
		 * equal "Seleccione", ignoring case.
		 */
		private boolean listaVacia(int tipoPregunta, String valor){
			boolean verificacionLista = false;
			if (tipoPregunta == 4){
				try{
					// A value shorter than 10 characters, or a null one, throws; the catch below
					// logs it and the method returns false.
					String busqueda = valor.substring(0, 10);
					if(busqueda.equalsIgnoreCase("Seleccione")){
						verificacionLista = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return verificacionLista;
		}

		/**
		 * Same shape as the NPS check, but keyed on the comment type. It returns true at once when
		 * there is no comment: type 0, or a null or empty comment.
		 */
		private boolean verificarObligatoriosPorTipo(){

			if ((respuestaActual.getTipoComentario() == 0 || respuestaActual.getComentario() == null) || (respuestaActual.getComentario().equals("")))
				return true;

			boolean generalEsValido = true;
			for (int i = 0; i < camposView.size(); i ++){
				CamposAbiertosLayoutInterface campoView = camposView.get(i);
				PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();
				if(!campoView.getPreguntaAbierta().isCampoInicial()){
					boolean esObligatorio = false;
					// Type 1 uses isObligatorioFelicitacion, 2 uses isObligatorioSugerencia and 3
					// uses isObligatorioReclamo. Any other type leaves every field optional.
					switch(respuestaActual.getTipoComentario()){
					case 1:
						esObligatorio = campoLigado.isObligatorioFelicitacion();
						break;
					case 2:
						esObligatorio = campoLigado.isObligatorioSugerencia();
						break;
					case 3:
						esObligatorio = campoLigado.isObligatorioReclamo();
						break;
					}
					boolean listaEstaVacio = listaVacia(campoLigado.getTipoPregunta(), campoView.getValue());
					if (esObligatorio && (campoView.getValue() == null || campoView.getValue().equals("") || listaEstaVacio)){
						campoView.setErroneo();
						generalEsValido = false;
					}
				}
			}

			if (!generalEsValido){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("Error");
				String opinion = "";
				String opinion_eng = "";
				String opinion_pt = "";
				String guardado = "";
				// Builds the name of the comment type for the message in each language; for type 3
				// the Spanish word guardado also changes gender.
				switch(respuestaActual.getTipoComentario()){
				case 1:
					opinion = "Felicitación";
					opinion_eng = "Compliment";
					opinion_pt = "Elogio";
					guardado = "GUARDADA";
					break;
				case 2:
					opinion = "Sugerencia";
					opinion_eng = "Suggestion";
					opinion_pt = "sugestão";
					guardado = "GUARDADA";
					break;
				case 3:
					opinion = "Reclamo";
					opinion_eng = "Complain";
					opinion_pt = "Reclamação";
					guardado = "GUARDADO";
					break;
				}

				int btnCancelar = R.string.cancelar_es;
				int btnConfirmar = R.string.confirmar_es;
				switch (sesion.getEncuestaActual().getIdioma()) {
				case 0: //Español
					builder.setMessage("Por favor, complete el(los) campo(s) obligatorio(s). Si omite esta información, su "+(opinion)+" NO SERÁ "+(guardado));
					break;
				case 1: //inglés
					builder.setMessage("Please complete required field (s). If you skip this information, your "+(opinion_eng)+" WILL NOT BE SAVED");
					btnCancelar = R.string.cancelar_eng;
					btnConfirmar = R.string.confirmar_eng;
					break;
				case 2: //portugues
					builder.setMessage("Por favor, preencha o (a) campo (s) requerido (s). Se você omitir esta informação, o seu "+(opinion_pt)+" não serão salvas");
					btnCancelar = R.string.cancelar_pt;
					btnConfirmar = R.string.confirmar_pt;
					break;
				}

				builder.setPositiveButton(btnCancelar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

				// Confirming discards the comment and resets its type to 0, then follows the same
				// continuation chain as the NPS dialog.
				builder.setNegativeButton(btnConfirmar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1){
						respuestaActual.setComentario(null);
						respuestaActual.setTipoComentario(0);

						if (!verificarOtrosCampos()) return;
						guardarCamposAbiertos();
						if (!VerificarTerminos()) return;

						avanzar(1);
					}
				});

				alertaOmitirDatos = builder.create();
				alertaOmitirDatos.show();
			}else{
				// Runs the format pass only when no required field is missing.
				return validarObligatoriosPorTipo();
			}
			return generalEsValido;
		}

		/**
		 * Like validarObligatoriosNPS: it sets the required flag from the comment type, tests
		 * isValido, and always resets the flag to false afterwards.
		 */
		private boolean validarObligatoriosPorTipo(){
			String campo = null;
			boolean generalEsValido = true;
			for (int i = 0; i < camposView.size(); i ++){
				CamposAbiertosLayoutInterface campoView = camposView.get(i);
				PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();
				if(!campoView.getPreguntaAbierta().isCampoInicial() && !campoLigado.isObligatorio()){
					switch(respuestaActual.getTipoComentario()){
					case 1:
						campoLigado.setObligatorio(campoLigado.isObligatorioFelicitacion());
						break;
					case 2:
						campoLigado.setObligatorio(campoLigado.isObligatorioSugerencia());
						break;
					case 3:
						campoLigado.setObligatorio(campoLigado.isObligatorioReclamo());
						break;
					}
					if (campoLigado.isObligatorio() && !campoView.isValido()){
						campoView.setErroneo();
						if (campo == null)
							campo = campoLigado.getPregunta();
						generalEsValido = false;
					}
					campoLigado.setObligatorio(false);
				}
			}

			if (!generalEsValido){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("Error");

				switch (sesion.getEncuestaActual().getIdioma()) {
				case 0: //Español
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_es),campo));
					break;
				case 1: //inglés
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_eng),campo));
					break;
				case 2: //portugues
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_pt),campo));
					break;
				}

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

				alertaOmitirDatos = builder.create();
				alertaOmitirDatos.show();
			}
			return generalEsValido;
		}
		
		/**
		 * Shows the terms dialog and restarts the close timer at 15000 ms. The answer is preset to
		 * 0 while the dialog is open, and either button replaces it.
		 */
		private void mostrarTerminos(){
			handler.removeCallbacks(cerrarApp);

			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/objective_regular.otf");
			handler.postDelayed(cerrarApp, timeOutCerrarApp);

			seMostroTerminos = true;
			respuestaActual.setTerminos(0);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(true);
			builder.setTitle("Términos y Condiciones");
			LayoutInflater inflater = LayoutInflater.from(context);
			View dialogLayout = inflater.inflate(R.layout.dialogo_terminos, null);
			TextView label = (TextView) dialogLayout.findViewById(R.id.lblTerminos);
			// Each carriage return in the terms text is replaced by the platform line separator so
			// the TextView breaks lines.
			label.setText(sesion.getEncuestaActual().getTerminos().replaceAll("\r",System.getProperty("line.separator")));
			label.setTypeface(font);
			builder.setView(dialogLayout);
			builder.setPositiveButton("Acepto", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Accepting stores 1 and declining below stores 2. Both advance and then
					// shorten the close timer to 2000 ms.
					respuestaActual.setTerminos(1);
					avanzar(1);
					Log.w("LOG","Enviar con datos, Acepta términos");
					handler.removeCallbacks(cerrarApp);
					handler.postDelayed(cerrarApp, timeOutCerrarAppMuchasGracias);
				}
			});
			builder.setNegativeButton("No Acepto", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					respuestaActual.setTerminos(2);
					avanzar(1);
					Log.w("LOG","Enviar con datos, No Acepta términos");
					handler.removeCallbacks(cerrarApp);
					handler.postDelayed(cerrarApp, timeOutCerrarAppMuchasGracias);
				}
			});
			_dialogTerminos = builder.create();
			_dialogTerminos.show();
			// AlertDialog creates its buttons during show(), so they are fetched only after it;
			// the null checks protect the styling if a button is missing.
			Button negativeButton = _dialogTerminos.getButton(AlertDialog.BUTTON_NEGATIVE);
			Button positiveButton = _dialogTerminos.getButton(AlertDialog.BUTTON_POSITIVE);

			if(negativeButton != null) {
				negativeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no_acepto));
				negativeButton.setTextColor(context.getResources().getColor(android.R.color.white));
			}
			if(positiveButton != null) {
				positiveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.acepto));
				positiveButton.setTextColor(context.getResources().getColor(android.R.color.black));
			}
		}
    }

    /**
     * ClickListener que guarda una respuesta de tipo de feedback.
     */
    class ElegirComentarioClickListener implements View.OnClickListener {
        private int tipoComentario;
        private String tipoComentarioTexto;
        private TextView tituloComentarioTexto;
        private Context context;

        public ElegirComentarioClickListener(final int tipoComentario, final String tipoComentarioTexto, final TextView tituloComentarioTexto, final Context context) {
            this.tipoComentario = tipoComentario;
            this.tipoComentarioTexto = tipoComentarioTexto;
            this.tituloComentarioTexto = tituloComentarioTexto;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            Log.w("CLICK BUZON", "Tipo buzon clickeado " + tipoComentario);
            // A non-null result means this feedback type leaves the survey and opens an external
            // page instead of asking for a comment.
            RedirectFSRDTO redirectFSRDTO = getRedirect(tipoComentario);

            //si hay un redirect para esa respuesta, cerramos la encuesta
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();

            // The feedback type is stored before the branch, so it is kept whether or not the
            // survey is redirected.
            respuestaActual.setTipoComentario(tipoComentario);
            if (redirectFSRDTO != null) {
                listaVistas.get(actual).ocultar();
                respuestaActual.setComentario("Derivado");
                // The restart is scheduled 1000 ms ahead and the URL is opened immediately, so the
                // redirect starts while the current view is already hidden.
                handler.postDelayed(reiniciaEncuestaRunnable, 1000);
                abreUrlRedireccion(redirectFSRDTO.getUrl(), redirectFSRDTO.getToken());
            } else {
                hayMovimiento = true;
                // The title text is used as a format pattern; for example a title "Tu %s" with
                // tipoComentarioTexto "queja" becomes "Tu queja".
                tituloComentarioTexto.setText(String.format(tituloComentarioTexto.getText().toString(), tipoComentarioTexto));
                avanzar(1);
            }
        }
    }

    //interfaz comun para los botones de NPS
    class ResponderNPSClickListener implements View.OnClickListener {
        private TextView npsFormTxt;
        private Context context;
        private int control;

        public ResponderNPSClickListener(final TextView npsFormTxt, final Context context) {
            this.npsFormTxt = npsFormTxt;
            this.context = context;
        }

        /**
         * control is the step to take after the NPS answer when NPS is asked first; with the
         * two-argument constructor it stays 0.
         */
        public ResponderNPSClickListener(final TextView npsFormTxt, final Context context, final int control) {
            this.npsFormTxt = npsFormTxt;
            this.context = context;
            this.control = control;
        }

        @Override
        public void onClick(View view) {
            EncuestaDTO encuesta = ((Session) context.getApplicationContext()).getEncuestaActual();
            // Default of 2 skips the follow-up comment view; it drops to 1 only when there is a
            // score and a non-blank follow-up question.
            int avance = 2;
            //solo si el usuario movio el selector de NPS
            if(isProgresChangedNps) {
                hayMovimiento = true;
                if(respuestaActual == null)
                    respuestaActual = new RespuestaDTO();

                // valorNps is -1 when no radio button is checked, and in that case no NPS answer
                // object is stored.
                if(valorNps > -1) {
                    RespuestaNpsDTO respuestaNPS = new RespuestaNpsDTO();
                    respuestaNPS.setValor(valorNps);
                    respuestaActual.setRespuestaNps(respuestaNPS);
                    String pregunta = encuesta.getPreguntaPromotor();
                    // Example: with NPS_DETRACTOR 6 and NPS_NEUTRO 8, a value of 7 fails the first
                    // test, passes the second and gets the neutral question.
                    if(respuestaNPS.getValor() <= NPS_DETRACTOR) {
                        pregunta = encuesta.getPreguntaDetractor();
                    } else if(respuestaNPS.getValor() <= NPS_NEUTRO) {
                        pregunta = encuesta.getPreguntaNeutro();
                    }
                    // A blank question for the chosen band keeps avance at 2, so the follow-up
                    // comment view is not shown.
                    if (pregunta.trim().length() > 0) {
                        npsFormTxt.setText(pregunta);
                        avance = 1;
                    }
                }
            }

            // When the survey makes NPS mandatory and nothing is selected, only the dialog appears
            // and the view does not change.
            if (encuesta.getEsObligatorioNPS() == 1 && valorNps == -1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Encuesta.this);
                builder.setMessage("Esta pregunta es obligatoria");
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.cerrar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alerta = builder.create();
                alerta.show();
            } else {
                // When NPS comes first, actual is repositioned before avanzar so that the same
                // step count reaches a different view.
                if (npsPrimeroActivado) {
                    controlNpsPrimeroAvance = control;
                    if (avance == 1) {
                        // Example: with totalPreguntas 5, actual becomes 6 before the single step
                        // to the comment view.
                        actual =  totalPreguntas + 1;
                        avanzar(avance);// cuando sea 1 es comentario.
                    } else {
                        // With no comment to ask, the run restarts from position 0 using the
                        // control step kept by this listener.
                        actual = 0;
                        avanzar(controlNpsPrimeroAvance);
                    }
                } else {
                    avanzar(avance);
                }
            }
        }
    }

    /**
     * Turns the checked radio button into the NPS score held in valorNps, which
     * ResponderNPSClickListener reads when the user confirms.
     */
    class NpsOnChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int i) {
            isProgresChangedNps = true;
            hayMovimiento = true;
            // Each button rb0 to rb10 maps to the score with the same number, giving the range 0
            // to 10.
            switch(i) {
                case R.id.rb0:
                    valorNps = 0;
                    break;
                case R.id.rb1:
                    valorNps = 1;
                    break;
                case R.id.rb2:
                    valorNps = 2;
                    break;
                case R.id.rb3:
                    valorNps = 3;
                    break;
                case R.id.rb4:
                    valorNps = 4;
                    break;
                case R.id.rb5:
                    valorNps = 5;
                    break;
                case R.id.rb6:
                    valorNps = 6;
                    break;
                case R.id.rb7:
                    valorNps = 7;
                    break;
                case R.id.rb8:
                    valorNps = 8;
                    break;
                case R.id.rb9:
                    valorNps = 9;
                    break;
                case R.id.rb10:
                    valorNps = 10;
                    break;
                // Any other id, including the -1 RadioGroup reports when the selection is cleared,
                // marks the score as not chosen.
                default:
                    valorNps = -1;
                    break;
            }
        }

    }

    /**
     * Handles taps on options in a multiple-selection question; it makes sure the answer objects
     * exist and then passes all the stored state to GuardaDatosTempSeleccionMultiple.
     */
    class ResponderSeleccionMultipleDC implements View.OnClickListener {

        private Context context;
        private int tipo;
        private LinearLayout frameLayout2;
        private LinearLayout frameLayout3;
        /**
         * The constructor keeps the caller's array reference, not a copy, so selection state
         * changed through it is shared with whoever created the listener.
         */
        private boolean[] estadoImagen;

        public ResponderSeleccionMultipleDC(Context context, int tipo, boolean[] estadoImagen, LinearLayout frameLayout2, LinearLayout frameLayout3) {
            this.context = context;
            this.tipo = tipo;
            this.estadoImagen = estadoImagen;
            this.frameLayout2 = frameLayout2;
            this.frameLayout3 = frameLayout3;
        }

        public void onClick(View v) {
            hayMovimiento = true;
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();
            if(respuestaActual.getRespuestaDc() == null)
                respuestaActual.setRespuestaDc(new RespuestaDcDTO());
            // The two trailing flags are passed as true and false on every tap from this listener.
            GuardaDatosTempSeleccionMultiple(context, tipo, frameLayout2, frameLayout3, estadoImagen, true, false);
        }
    }

    /**
     * Handles a tap on one option of a single-choice question: it highlights the tapped view, then
     * after a short delay either opens the "Otro" comment form or records the option and moves on.
     */
    class ClickSeleccionSimpleDC implements View.OnClickListener {
        private Context context;
        private ItemDobleClickDTO item;
        private ImageView imagen;
        private TextView dcTextViewOtro;
        private EditText txtComentarioDc;
        private LinearLayout frameLayout3;


        public ClickSeleccionSimpleDC(Context context, ItemDobleClickDTO item, ImageView imagen, TextView dcTextViewOtro, EditText txtComentarioDc, LinearLayout frameLayout3) {
            this.context = context;
            this.item = item;
            this.imagen = imagen;
            this.dcTextViewOtro = dcTextViewOtro;
            this.txtComentarioDc = txtComentarioDc;
            this.frameLayout3 = frameLayout3;
        }

        @Override
        public void onClick(View view) {
            hayMovimiento = true;
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();
            if(respuestaActual.getRespuestaDc() == null)
                respuestaActual.setRespuestaDc(new RespuestaDcDTO());
            // The border is a white rounded rectangle with a 4 px blue stroke, sized from the
            // option bitmap's bounds plus 10.
            Drawable seleccionBg = new BitmapDrawable(getResources(), item.getBitmap());
            GradientDrawable borderDrawable = new GradientDrawable();
            borderDrawable.setCornerRadius(7);
            borderDrawable.setColor(Color.parseColor("#FFFFFF"));
            borderDrawable.setSize(seleccionBg.getBounds().width() + 10, seleccionBg.getBounds().height() + 10);
            borderDrawable.setStroke(4, Color.parseColor("#00549D"));
            view.setBackgroundDrawable(borderDrawable);
            // The 300 ms delay keeps the highlighted border on screen before the step changes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout linearLogo = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
                    // The option text "Otro", in any letter case, is the only one that leads to a
                    // free-text comment instead of recording the choice at once.
                    if ("Otro".equalsIgnoreCase(item.getTexto())) {
                        EncuestaDTO encuesta = ((Session) context.getApplicationContext()).getEncuestaActual();
                        String label = null;
                        // Item types 0, 1 and 2 select the detractor, neutral and promoter prompt;
                        // any other type leaves label null.
                        if (item.getTipo() == 0) {
                            label = encuesta.getPreguntaOtroDetractorDc();
                        } else if(item.getTipo() == 1) {
                            label = encuesta.getPreguntaOtroNeutroDc();
                        }else if(item.getTipo() == 2) {
                            label = encuesta.getPreguntaOtroPromotorDc();
                        }
                        dcTextViewOtro.setText(label);
                        LinearLayout layout1 = (LinearLayout) frameLayout3.findViewById(R.id.botonesLayout1);
                        LinearLayout layout2 = (LinearLayout) frameLayout3.findViewById(R.id.botonesLayout2);
                        Button btnComentarForm1 = (Button) frameLayout3.findViewById(R.id.btnComentarForm1);
                        Button btnComentarForm2 = (Button) frameLayout3.findViewById(R.id.btnComentarForm2);
                        Button btnOmitirComentarioForm1 = (Button) frameLayout3.findViewById(R.id.btnOmitirComentarioForm1);
                        Button btnOmitirComentarioForm2 = (Button) frameLayout3.findViewById(R.id.btnOmitirComentarioForm2);
                        // Both send buttons pass desdeEnviar true, so the typed comment is saved
                        // together with the option's ie.
                        btnComentarForm1.setOnClickListener(new ResponderOtroDC(context, item.getIe(), false, txtComentarioDc,true, false));
                        btnComentarForm2.setOnClickListener(new ResponderOtroDC(context, item.getIe(), false, txtComentarioDc,true, false));
                        // With NPS first, skipping the comment still records the option through
                        // ResponderOtroDC, but with an empty comment.
                        if(npsPrimeroActivado) {
                            btnOmitirComentarioForm1.setOnClickListener(new ResponderOtroDC(context, item.getIe(), false, txtComentarioDc,false, false));
                            btnOmitirComentarioForm2.setOnClickListener(new ResponderOtroDC(context, item.getIe(), false, txtComentarioDc,false, false));
                        }
                        else{
                        btnOmitirComentarioForm1.setOnClickListener(new AvanzarClickListener(1));
                        btnOmitirComentarioForm2.setOnClickListener(new AvanzarClickListener(1));}
                        // Focus changes on the comment box receive the logo, the first button row
                        // and the second-row buttons.
                        txtComentarioDc.setOnFocusChangeListener(new OnFocusTextComentarioDCListener(context, linearLogo, layout1, btnComentarForm2, btnOmitirComentarioForm2));
                        avanzar(1);
                    } else {
                        // The option is stored as its ie converted to text, and its label is
                        // stored as the comment.
                        respuestaActual.getRespuestaDc().setValor(String.valueOf(item.getIe()));
                        respuestaActual.getRespuestaDc().setComentario(item.getTexto());
                        linearLogo.setVisibility(View.VISIBLE);
                        // The step size depends on the mode: 4 when NPS is asked first, 2
                        // otherwise.
                        if(npsPrimeroActivado)
                            avanzar(4);
                        else
                            avanzar(2);
                    }
                }
            }, 300);
        }
    }

    class OcultaTecladoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Records an NPS score from a fixed face button whose value is set in the constructor, so
     * unlike the radio selector it always stores a score.
     */
    class ResponderNPSCaritasClickListener implements View.OnClickListener {
        private int valor;
        private TextView npsFormTxt;
        private Context context;
        private int control;
        private LinearLayout tituloLayout;

        public ResponderNPSCaritasClickListener(final int valor, final TextView npsFormTxt, final Context context) {
            this.valor = valor;
            this.npsFormTxt = npsFormTxt;
            this.context = context;
        }
        public ResponderNPSCaritasClickListener(final int valor, final TextView npsFormTxt, final Context context, final int control, LinearLayout tituloLayout) {
            this.valor = valor;
            this.npsFormTxt = npsFormTxt;
            this.context = context;
            this.control = control;
            this.tituloLayout = tituloLayout;
        }

        @Override
        public void onClick(View view) {
            hayMovimiento = true;
            if(respuestaActual == null)
                respuestaActual = new RespuestaDTO();
            RespuestaNpsDTO respuestaNPS = new RespuestaNpsDTO();
            respuestaNPS.setValor(this.valor);
            respuestaActual.setRespuestaNps(respuestaNPS);
            // Becomes 1 when the band for the score has a non-blank follow-up question; otherwise
            // the comment view is skipped with a step of 2.
            int control = 2;
            EncuestaDTO encuesta = ((Session) context.getApplicationContext()).getEncuestaActual();
            String pregunta = encuesta.getPreguntaPromotor();
            // Same banding as the radio-based listener: at most NPS_DETRACTOR is detractor, at
            // most NPS_NEUTRO is neutral, anything else is promoter.
            if(respuestaNPS.getValor() <= NPS_DETRACTOR) {
                pregunta = encuesta.getPreguntaDetractor();
            } else if(respuestaNPS.getValor() <= NPS_NEUTRO){
                pregunta = encuesta.getPreguntaNeutro();
            }
            // When NPS is asked first, actual moves past the questions before the step and the
            // title layout is shown again.
            if (npsPrimeroActivado) {
                actual = totalPreguntas + 1;
                controlNpsPrimeroAvance = this.control;
                tituloLayout.setVisibility(View.VISIBLE);
            }
            // Both branches call avanzar with control; only its value differs. With no comment to
            // ask in NPS-first mode, the run restarts from position 0 with the stored control step.
            if (pregunta.trim().length() > 0) {
                npsFormTxt.setText(pregunta);
                control = 1;// cuando sea 1 es comentario.
                avanzar(control);
            } else {
                if (npsPrimeroActivado) {
                    actual = 0;
                    control = controlNpsPrimeroAvance;
                }
                avanzar(control);
            }

        }
    }

    /**
     * Saves the free-text reason that follows the NPS score and moves one step forward.
     */
    class ResponderNPSMotivoClickListener implements View.OnClickListener {
        private int control;
        private LinearLayout tituloLayout;

        public ResponderNPSMotivoClickListener(EditText editText) {
            this.editText = editText;
        }

        private EditText editText;

        public ResponderNPSMotivoClickListener(EditText editText, final int control, LinearLayout tituloLayout) {
            this.editText = editText;
            this.control = control;
            this.tituloLayout = tituloLayout;
        }

        @Override
        public void onClick(View view) {
            hayMovimiento = true;
            if(respuestaActual == null)
                respuestaActual = new RespuestaDTO();
            // The NPS object is created if it is missing, so a comment can be stored even when no
            // score was recorded.
            if(respuestaActual.getRespuestaNps() == null)
                respuestaActual.setRespuestaNps(new RespuestaNpsDTO());
            // The comment is trimmed, so input made only of spaces is saved as an empty string.
            respuestaActual.getRespuestaNps().setComentario(editText.getText().toString().trim());

            // When NPS is asked first, the run goes back to position 0 and the step kept in
            // control is saved for later use.
            if (npsPrimeroActivado) {
                actual = 0;
                controlNpsPrimeroAvance = control;
                tituloLayout.setVisibility(View.VISIBLE);
            }
            // The step here is always 1, whatever the mode.
            avanzar(1);
        }
    }

    /**
     * Saves the "Otro" option of a choice question along with its comment, or with an empty
     * comment when skipped, and then moves on.
     */
    class ResponderOtroDC implements View.OnClickListener {
        private Context context;
        private int ie;
        /**
         * When true, this option is added to the colon-separated list of ids already stored
         * instead of replacing it.
         */
        private boolean esOtroSeleccionMultiple;
        /**
         * Used only when NPS is first and the survey has no welcome screen, where it makes actual
         * go back one more position.
         */
        private boolean directoOtro;
        private EditText txtComentarioDc;
        /**
         * True for the send buttons, which keep the typed text; false for skip, which stores an
         * empty comment.
         */
        private boolean desdeEnviar;

        public ResponderOtroDC(Context context, int ie, boolean esOtroSeleccionMultiple, EditText txtComentarioDc,final boolean desdeEnviar,final boolean directoOtro) {
            this.context = context;
            this.ie = ie;
            this.esOtroSeleccionMultiple = esOtroSeleccionMultiple;
            this.txtComentarioDc = txtComentarioDc;
            this.desdeEnviar = desdeEnviar;
            this.directoOtro = directoOtro;
        }

        public void onClick(View v) {
            hayMovimiento = true;
            if (respuestaActual == null)
                respuestaActual = new RespuestaDTO();
            if (respuestaActual.getRespuestaDc() == null)
                respuestaActual.setRespuestaDc(new RespuestaDcDTO());
            String valor=null;
            String comentario = null;
            // Example: a stored value "3:5:7" with ie 5 is split, 5 is removed, giving ":3:7",
            // then "3:7", and 5 is added again at the end, giving "3:7:5", so the id appears only
            // once and always last.
            if (esOtroSeleccionMultiple) {
                String v_esOtro=respuestaActual.getRespuestaDc().getValor();
                String[]valores_seleccionados=v_esOtro.split(":");
                valor="";
                for(String v_valor:valores_seleccionados){
                    if(!String.valueOf(ie).equals(v_valor))
                        valor+=":"+v_valor;
                }
                // The substring removes the leading colon added by the loop; when the loop adds
                // nothing the value is left empty before ie is appended.
                valor=valor.length()>0?valor.substring(1):valor;
                valor+=":"+ie;
            }else
                valor=String.valueOf(ie);

            // The text box is read only when desdeEnviar is set; otherwise the comment is cleared
            // even if the user typed something.
            if(desdeEnviar)
                comentario= txtComentarioDc.getText().toString().trim();
            else
                comentario="";

            respuestaActual.getRespuestaDc().setValor(valor);
            respuestaActual.getRespuestaDc().setComentario(comentario);
            LinearLayout linearLogo = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
            linearLogo.setVisibility(View.VISIBLE);

            // With NPS first, actual goes back one position before a step of 4; for example actual
            // 3 becomes 2, or 1 when directoOtro applies and there is no welcome screen.
            if (npsPrimeroActivado) {
                actual = actual-1;
                EncuestaDTO encuesta = ((Session) context.getApplicationContext()).getEncuestaActual();
                // The extra step back happens only for surveys without a welcome screen, and only
                // for listeners built with directoOtro set.
                if(!encuesta.isBienvenida()){
                    if(directoOtro) {
                        actual=actual-1;
                        noRestarMostrar=true;

                    }
                }
                avanzar(4);
            } else {
                avanzar(1);
            }
        }
    }

    //CLICK EN CARITAS
    class ClickCaritaDC implements View.OnClickListener {

        private Context context;

        /**
         * Answer category 0, 1 or 2. It selects which pair of question texts is shown and which
         * ItemDobleClickDTO entries (getTipo() == valor) fill the image slots.
         */
        private int valor;

        /**
         * Stored as respReal next to valor in the RespuestaDcDTO.
         */
        private int valorReal;

        private TextView dcTextView;

        /**
         * Slot view filled in the current loop step. It is reassigned for each item, so each
         * ClickSeleccionSimpleDC receives the view that holds its own item.
         */
        private ImageView imagen = null;

        /**
         * Selection flag per image slot, where index i matches view image(i+1). The same array is
         * passed to ResponderSeleccionMultipleDC and GuardaDatosTempSeleccionMultiple, so they see
         * later toggles.
         */
        private boolean[] estadoImagen = new boolean[]{false, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false};

        /**
         * Kept as the opposite of estadoImagen; a true entry means the next tap on that slot
         * selects it.
         */
        private boolean[] estadoImagenAux = new boolean[]{true, true, true, true, true,
                true, true, true, true, true, true, true, true, true, true};

        /**
         * Source of the item list and of getMaximo and isBienvenida. The question texts and
         * selector type are read from the session's current survey at run time instead.
         */
        private EncuestaDTO encuesta;

        private FrameLayout encuestaFrameLayout;

        private LinearLayout frameLayout2;

        private LinearLayout frameLayout3;

        /**
         * Resource applied as the tapped view's background; -1 leaves the background unchanged.
         */
        private int idBackground;

        /**
         * Only stores its arguments; all work happens in onClick, and the two state arrays keep
         * their values between taps on the same listener.
         */
        public ClickCaritaDC(Context context, int valor, int valorReal, TextView dcTextView,
                             EncuestaDTO encuesta, FrameLayout encuestaFrameLayout,
                             LinearLayout frameLayout2, LinearLayout frameLayout3,
                             int idBackground) {
            this.context = context;
            this.valor = valor;
            this.valorReal = valorReal;
            this.dcTextView = dcTextView;
            this.encuesta = encuesta;
            this.encuestaFrameLayout = encuestaFrameLayout;
            this.frameLayout2 = frameLayout2;
            this.frameLayout3 = frameLayout3;
            this.idBackground = idBackground;
        }

        @Override
        public void onClick(View view) {

            // The answer is recorded at once; only the screen change waits for the delay.
            hayMovimiento = true;

            // Lazy creation keeps any data earlier steps already put into respuestaActual.
            if (respuestaActual == null) {
                respuestaActual = new RespuestaDTO();
            }

            if (respuestaActual.getRespuestaDc() == null) {
                respuestaActual.setRespuestaDc(new RespuestaDcDTO());
            }

            // Each tap resets the text value to "-1" and writes this option's resp and respReal,
            // so a second tap overwrites the first choice.
            respuestaActual.getRespuestaDc().setValor("-1");
            respuestaActual.getRespuestaDc().setResp(valor);
            respuestaActual.getRespuestaDc().setRespReal(valorReal);

            if (idBackground != -1) {
                view.setBackgroundResource(idBackground);
            }

            // Handler() binds to the current thread's looper. Since onClick runs on the UI thread,
            // the runnable runs there too, 200 ms later, so the new background stays visible
            // before the next screen is set up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The logo is hidden for the follow-up screens and shown again only in the
                    // branch with no follow-up question.
                    LinearLayout linearLayoutLogo = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
                    linearLayoutLogo.setVisibility(View.GONE);

                    String sPreguntaDC = null;
                    String sPreguntaOtroDC = null;

                    // Question texts come from the session's current survey, not from the encuesta
                    // field.
                    EncuestaDTO encuestaActual = ((Session) context.getApplicationContext()).getEncuestaActual();

                    // valor 0, 1 and 2 pick the detractor, neutral and promoter getters
                    // respectively.
                    if (valor == 0) {
                        sPreguntaDC = encuestaActual.getPreguntaDetractorDc();
                        sPreguntaOtroDC = encuestaActual.getPreguntaOtroDetractorDc();
                    } else if (valor == 1) {
                        sPreguntaDC = encuestaActual.getPreguntaNeutroDc();
                        sPreguntaOtroDC = encuestaActual.getPreguntaOtroNeutroDc();
                    } else if (valor == 2) {
                        sPreguntaDC = encuestaActual.getPreguntaPromotorDc();
                        sPreguntaOtroDC = encuestaActual.getPreguntaOtroPromotorDc();
                    }

                    // A non-empty main question leads to the image selection screen. Otherwise a
                    // non-empty "other" question opens the free comment form. With neither, the
                    // flow advances without a follow-up.
                    if (sPreguntaDC.length() > 0) {

                        dcTextView.setText(sPreguntaDC);

                        TextView dcTextViewOtro = (TextView) frameLayout3.findViewById(R.id.dcTextViewOtro);
                        EditText txtComentario = (EditText) frameLayout3.findViewById(R.id.txtComentarioDc);

                        // Selector type 2 is multi-select and needs a confirm button that reads
                        // estadoImagen; type 1 takes the choice straight from the tapped image.
                        if (encuestaActual.getTipoSelectorDc() == 2) {
                            Button btnComentarForm = (Button) frameLayout2.findViewById(R.id.btnComentarForm1);
                            btnComentarForm.setVisibility(View.VISIBLE);
                            btnComentarForm.setOnClickListener(new ResponderSeleccionMultipleDC(context, valor, estadoImagen, frameLayout2, frameLayout3));
                        }

                        Button btnOmitirForm = (Button) frameLayout2.findViewById(R.id.btnOmitirComentarioForm1);

                        // Example: getMaximo() 5 with a welcome screen gives posAvance 7. Without
                        // npsPrimeroActivado, the skip button uses actual as it is at this moment.
                        if (npsPrimeroActivado) {
                            noRestarMostrar = true;
                            int posAvance = encuesta.getMaximo() + 1;

                            if (encuesta.isBienvenida()) {
                                posAvance = posAvance + 1;
                            }

                            btnOmitirForm.setOnClickListener(new AvanzarClickListener(4, posAvance, 1));
                        } else {
                            btnOmitirForm.setOnClickListener(new AvanzarClickListener(2, actual, 0));
                        }

                        // The first pass only counts eligible items (matching tipo and having an
                        // image), so the padding below can be chosen from the total.
                        int cantidad = 0;
                        for (ItemDobleClickDTO item : encuesta.getItemsDobleClick()) {
                            if (item.getTipo() == valor && item.getImagen() != null) {
                                cantidad++;
                            }
                        }

                        int contador = 0;
                        int padding1 = 100;
                        int padding3 = 20;
                        int padding2 = 15;
                        boolean hayOtros = false;
                        // The second pass puts the n-th eligible item into view image n, so the
                        // slot views and the 15-entry state arrays line up one to one.
                        for (ItemDobleClickDTO item : encuesta.getItemsDobleClick()) {
                            if (item.getTipo() == valor && item.getImagen() != null) {
                                contador++;

                                if (contador == 1) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image1);
                                } else if (contador == 2) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image2);
                                } else if (contador == 3) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image3);
                                } else if (contador == 4) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image4);
                                } else if (contador == 5) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image5);
                                } else if (contador == 6) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image6);
                                } else if (contador == 7) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image7);
                                } else if (contador == 8) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image8);
                                } else if (contador == 9) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image9);
                                } else if (contador == 10) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image10);
                                } else if (contador == 11) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image11);
                                } else if (contador == 12) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image12);
                                } else if (contador == 13) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image13);
                                } else if (contador == 14) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image14);
                                } else if (contador == 15) {
                                    imagen = (ImageView) frameLayout2.findViewById(R.id.image15);
                                }

                                // An "Otro" entry in the first slot starts out selected and sets
                                // hayOtros, which later decides whether avanzar(1) is called.
                                if (contador == 1 && "Otro".equalsIgnoreCase(item.getTexto())) {
                                    estadoImagen[contador - 1] = true;
                                    estadoImagenAux[contador - 1] = false;
                                    hayOtros = true;
                                }

                                imagen.setImageBitmap(item.getBitmap());

                                imagen.setPadding(5, 5, 5, 5);
                                ((ViewGroup.MarginLayoutParams) imagen.getLayoutParams()).setMargins(5, 5, 5, 5);

                                // Type 1 gives each image a single-choice listener carrying its
                                // item and the comment views; any other type gets a toggling
                                // border.
                                if (encuestaActual.getTipoSelectorDc() == 1) {
                                    imagen.setContentDescription(item.getTexto());
                                    imagen.setOnClickListener(new ClickSeleccionSimpleDC(context, item, imagen, dcTextViewOtro, txtComentario, frameLayout3));
                                } else {
                                    Drawable drawable = new BitmapDrawable(getResources(), item.getBitmap());
                                    // White rounded background whose stroke colour shows the
                                    // selection state. Each image gets its own drawable, so
                                    // toggling one does not repaint the others.
                                    final GradientDrawable gd = new GradientDrawable();
                                    gd.setCornerRadius(7);
                                    gd.setColor(Color.parseColor("#FFFFFF"));
                                    gd.setSize(drawable.getBounds().width() + 10, drawable.getBounds().height() + 10);
                                    gd.setStroke(4, Color.parseColor("#FFFFFF")); //stroke width and color
                                    // idx is a final copy because contador keeps changing after
                                    // the listener is created.
                                    final int idx = contador - 1;
                                    imagen.setBackgroundDrawable(gd);
                                    imagen.setContentDescription(item.getTexto() + ":" + item.getIe());
                                    imagen.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            hayMovimiento = true;

                                            // Toggle: an unselected slot gets a blue stroke and is
                                            // marked selected, while a selected slot goes back to
                                            // white. Both arrays are flipped together.
                                            if (estadoImagenAux[idx]) {
                                                gd.setStroke(4, Color.parseColor("#00549D")); //stroke width and color
                                                estadoImagen[idx] = true;
                                                estadoImagenAux[idx] = false;
                                            } else {
                                                gd.setStroke(4, Color.parseColor("#FFFFFF")); //stroke width and color
                                                estadoImagen[idx] = false;
                                                estadoImagenAux[idx] = true;
                                            }

                                            view.setBackgroundDrawable(gd);

                                            // Every toggle saves the current selection through
                                            // GuardaDatosTempSeleccionMultiple, flagging whether
                                            // the tapped entry is "Otro".
                                            if ("Otro".equalsIgnoreCase(item.getTexto())) {
                                                GuardaDatosTempSeleccionMultiple(context, item.getTipo(), frameLayout2, frameLayout3, estadoImagen, true, false);
                                            } else {
                                                GuardaDatosTempSeleccionMultiple(context, item.getTipo(), frameLayout2, frameLayout3, estadoImagen, false, false);
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        // Paddings spread the content by how many images are shown. Example: 3
                        // images give 20 above linearLayout1, 50 under the question and 80 under
                        // the table. 4 images give 20, 70 and 100. None or more than ten give 5,
                        // 15 and 15.
                        if (cantidad == 1) {
                            padding1 = 20;
                            padding3 = 20;
                        } else if (cantidad == 2) {
                            padding2 = 35;
                            padding3 = 20;
                            padding1 = 35;
                        } else if (cantidad == 3) {
                            padding2 = 50;
                            padding1 = 80;
                            padding3 = 20;
                        } else if (cantidad == 4) {
                            padding2 = 70;
                        } else if (cantidad == 5) {
                            padding2 = 60;
                        } else if (cantidad >= 6 && cantidad <= 10) {
                            padding2 = 30;
                            padding1 = 70;
                        } else {
                            padding1 = 15;
                            padding3 = 5;
                        }

                        // Questions over 85 characters take 15 off each padding, so 3 images
                        // become 5, 35 and 65.
                        if (sPreguntaDC.length() > 85) {
                            padding3 = padding3 - 15;
                            padding2 = padding2 - 15;
                            padding1 = padding1 - 15;
                        }

                        LinearLayout linearLayout = (LinearLayout) frameLayout2.findViewById(R.id.linearLayout1);
                        linearLayout.setPadding(0, padding3, 0, 0);

                        TextView textView = (TextView) frameLayout2.findViewById(R.id.dcTextView);
                        textView.setPadding(0, 0, 0, padding2);

                        TableLayout tableLayout = (TableLayout) frameLayout2.findViewById(R.id.tableDC);
                        tableLayout.setPadding(0, 0, 0, padding1);

                        // After the loop contador equals cantidad, so this branch runs when the
                        // only eligible image is "Otro". It saves with the last flag set, and
                        // avanzar(1) is not called here.
                        if (contador == 1 && hayOtros) {
                            GuardaDatosTempSeleccionMultiple(context, valor, frameLayout2, frameLayout3, estadoImagen, true, true);
                        } else {

                            // In the npsPrimeroActivado flow, actual is moved to the end position
                            // (getMaximo, plus one with a welcome screen) before advancing.
                            if (npsPrimeroActivado) {
                                actual = encuesta.getMaximo();

                                if (encuesta.isBienvenida()) {
                                    actual = actual + 1;
                                }
                            }

                            avanzar(1);
                        }

                    } else if (sPreguntaOtroDC.length() > 0) {

                        // ie ends up as the ie of the last eligible item, or -1 when there is
                        // none.
                        int ie = -1;
                        for (ItemDobleClickDTO item : encuesta.getItemsDobleClick()) {
                            if (item.getTipo() == valor && item.getImagen() != null) {
                                ie = item.getIe();
                            }
                        }

                        TextView tv = (TextView) frameLayout3.findViewById(R.id.dcTextViewOtro);
                        EditText txtComentario = (EditText) frameLayout3.findViewById(R.id.txtComentarioDc);

                        tv.setText(sPreguntaOtroDC);

                        LinearLayout botonesLayout1 = (LinearLayout) frameLayout3.findViewById(R.id.botonesLayout1);
                        LinearLayout botonesLayout2 = (LinearLayout) frameLayout3.findViewById(R.id.botonesLayout2);

                        Button btnComentar1 = (Button) frameLayout3.findViewById(R.id.btnComentarForm1);
                        Button btnOmitir1 = (Button) frameLayout3.findViewById(R.id.btnOmitirComentarioForm1);
                        Button btnOmitir2 = (Button) frameLayout3.findViewById(R.id.btnOmitirComentarioForm2);
                        Button btnComentar2 = (Button) frameLayout3.findViewById(R.id.btnComentarForm2);

                        // Both button pairs are wired identically, so whichever pair is visible
                        // behaves the same.
                        btnComentar1.setOnClickListener(new ResponderOtroDC(context, ie, false, txtComentario, true, true));
                        btnComentar2.setOnClickListener(new ResponderOtroDC(context, ie, false, txtComentario, true, true));

                        // With npsPrimeroActivado, skipping still goes through ResponderOtroDC,
                        // with its fifth argument false. Otherwise it simply advances with code 1.
                        if (npsPrimeroActivado) {
                            btnOmitir1.setOnClickListener(new ResponderOtroDC(context, ie, false, txtComentario, false, true));
                            btnOmitir2.setOnClickListener(new ResponderOtroDC(context, ie, false, txtComentario, false, true));
                        } else {
                            btnOmitir1.setOnClickListener(new AvanzarClickListener(1));
                            btnOmitir2.setOnClickListener(new AvanzarClickListener(1));
                        }

                        txtComentario.setOnFocusChangeListener(new OnFocusTextComentarioDCListener(context, linearLayoutLogo, botonesLayout1, btnComentar2, btnOmitir2));

                        avanzar(2);

                    } else {

                        // With no follow-up question the logo returns, and avanzar gets 5 (end
                        // position, in the npsPrimeroActivado flow) or 3.
                        linearLayoutLogo.setVisibility(View.VISIBLE);

                        if (npsPrimeroActivado) {
                            noRestarMostrar = true;
                            actual = encuesta.getMaximo();

                            if (encuesta.isBienvenida()) {
                                actual = actual + 1;
                            }

                            avanzar(5);
                        } else {
                            avanzar(3);
                        }
                    }
                }
            }, 200);
        }
    }

	/**
	 * Click listener for one face option; when idBackground is -1 it neither highlights nor
	 * records a vote, but still schedules the advance.
	 */
	class VotarCaritas implements View.OnClickListener{
		private PreguntaEncuestaDTO pregunta;
		private int opcion;
		private LayoutEncuestaAdapterInterface preguntaEncuestaAdapter;
		private int idBackground;
		/**
		 * Set only by the five-argument constructor; the four-argument one leaves it false, so
		 * those buttons record votes normally.
		 */
		private boolean isNiubiz;

		public VotarCaritas(PreguntaEncuestaDTO pregunta, int opcion, LayoutEncuestaAdapterInterface preguntaEncuestaAdapter, int idBackground){
			this.pregunta = pregunta;
			this.opcion = opcion;
			this.preguntaEncuestaAdapter = preguntaEncuestaAdapter;
			this.idBackground = idBackground;
			this.isNiubiz = false;
		}

		public VotarCaritas(PreguntaEncuestaDTO pregunta, int opcion, LayoutEncuestaAdapterInterface preguntaEncuestaAdapter, int idBackground, boolean isNiubiz){
			this.pregunta = pregunta;
			this.opcion = opcion;
			this.preguntaEncuestaAdapter = preguntaEncuestaAdapter;
			this.idBackground = idBackground;
			this.isNiubiz = isNiubiz;
		}

		@Override
		public void onClick(View v) {

			// A flagged button acts as a skip control: it calls cerrarApp() and records nothing,
			// sets no flags and schedules no advance.
			if(isNiubiz){
				Log.w("LOG", "Cerrar con el botón Omitir en Caritas");
				cerrarApp();
			}else {
				// Marked before the background check, so a tap on an option with no highlight
				// still counts as movement.
				hayMovimiento = true;
				if (respuestaActual == null) {
					respuestaActual = new RespuestaDTO();
				}

				//si hay un fondo para marcar la opción
				if (idBackground != -1) {
					v.setBackgroundResource(idBackground);

					//agregar a la respuestaActual la recepcion
					RespuestaPreguntaEncuestaDTO nuevaRespuesta = new RespuestaPreguntaEncuestaDTO(); //objeto con la proxima respuesta
					nuevaRespuesta.setIdPregunta(pregunta.getIdPregunta());
					nuevaRespuesta.setRespuesta(opcion);
					// The adapter is told of the vote before the list is updated. Whether contains
					// and indexOf find an earlier vote depends on
					// RespuestaPreguntaEncuestaDTO.equals, which decides between replacing and
					// appending.
					preguntaEncuestaAdapter.votar(opcion);
					//si ya se habia votado por esa pregunta
					if (respuestaActual.getrPreguntasEncuestas().contains(nuevaRespuesta)) {
						//la reemplaza
						respuestaActual.getrPreguntasEncuestas().set(respuestaActual.getrPreguntasEncuestas().indexOf(nuevaRespuesta), nuevaRespuesta);
					} else {
						//nunca ha votado la preg, la introduce
						respuestaActual.getrPreguntasEncuestas().add(nuevaRespuesta);
					}

					if (npsPrimeroActivado) {
						controlNpsPrimeroAvance = 0;
					}
				}

				//esperar unos milisegundos antes de cambiar la imagen para ver el efecto
				handler.postDelayed(new VotaCaritaRunnable(1), 200L);
				// Set even when idBackground is -1, and before the posted advance runs 200 ms
				// later.
				encuestaGuardada = true;
			}
		}

	}

	/**
	 * Same recording and delayed-advance flow as VotarCaritas, but without the skip branch and
	 * without setting encuestaGuardada.
	 */
	class VotarCaritas4Acido implements View.OnClickListener{
		private PreguntaEncuestaDTO pregunta;
		private int opcion;
		private LayoutEncuestaAdapterInterface preguntaEncuestaAdapter;
		private int idBackground;

		public VotarCaritas4Acido(PreguntaEncuestaDTO pregunta, int opcion, LayoutEncuestaAdapterInterface preguntaEncuestaAdapter, int idBackground){
			this.pregunta = pregunta;
			this.opcion = opcion;
			this.preguntaEncuestaAdapter = preguntaEncuestaAdapter;
			this.idBackground = idBackground;
		}

		@Override
		public void onClick(View v) {
			hayMovimiento = true;
			if(respuestaActual == null)
				respuestaActual = new RespuestaDTO();

			//si hay un fondo para marcar la opción
			if(idBackground!=-1){
				v.setBackgroundResource(idBackground);

				//agregar a la respuestaActual la recepcion
				RespuestaPreguntaEncuestaDTO nuevaRespuesta = new RespuestaPreguntaEncuestaDTO(); //objeto con la proxima respuesta
				nuevaRespuesta.setIdPregunta(pregunta.getIdPregunta());
				nuevaRespuesta.setRespuesta(opcion);
				preguntaEncuestaAdapter.votar(opcion);
				//si ya se habia votado por esa pregunta
				if(respuestaActual.getrPreguntasEncuestas().contains(nuevaRespuesta)){
					//la reemplaza
					respuestaActual.getrPreguntasEncuestas().set(respuestaActual.getrPreguntasEncuestas().indexOf(nuevaRespuesta), nuevaRespuesta);
				}else{
					//nunca ha votado la preg, la introduce
					respuestaActual.getrPreguntasEncuestas().add(nuevaRespuesta);
				}

				if (npsPrimeroActivado) {
					controlNpsPrimeroAvance = 0;
				}

			}

			//esperar unos milisegundos antes de cambiar la imagen para ver el efecto
			handler.postDelayed(new VotaCaritaRunnable(1), 200L);
		}

	}

	/**
	 * Same logic as VotarCaritas4Acido; only the adapter field name differs.
	 */
	class VotarCaritas5 implements View.OnClickListener{
		private PreguntaEncuestaDTO pregunta;
		private int opcion;
		private LayoutEncuestaAdapterInterface preguntaEncuestaAdapter5caritasVersion2;
		private int idBackground;

		public VotarCaritas5(PreguntaEncuestaDTO pregunta, int opcion, LayoutEncuestaAdapterInterface preguntaEncuestaAdapter5caritasVersion2, int idBackground){
			this.pregunta = pregunta;
			this.opcion = opcion;
			this.preguntaEncuestaAdapter5caritasVersion2 = preguntaEncuestaAdapter5caritasVersion2;
			this.idBackground = idBackground;
		}

		@Override
		public void onClick(View v) {
			hayMovimiento = true;
			if(respuestaActual == null)
				respuestaActual = new RespuestaDTO();

			//si hay un fondo para marcar la opción
			if(idBackground!=-1){
				v.setBackgroundResource(idBackground);

				//agregar a la respuestaActual la recepcion
				RespuestaPreguntaEncuestaDTO nuevaRespuesta = new RespuestaPreguntaEncuestaDTO(); //objeto con la proxima respuesta
				nuevaRespuesta.setIdPregunta(pregunta.getIdPregunta());
				nuevaRespuesta.setRespuesta(opcion);
				preguntaEncuestaAdapter5caritasVersion2.votar(opcion);
				//si ya se habia votado por esa pregunta
				if(respuestaActual.getrPreguntasEncuestas().contains(nuevaRespuesta)){
					//la reemplaza
					respuestaActual.getrPreguntasEncuestas().set(respuestaActual.getrPreguntasEncuestas().indexOf(nuevaRespuesta), nuevaRespuesta);
				}else{
					//nunca ha votado la preg, la introduce
					respuestaActual.getrPreguntasEncuestas().add(nuevaRespuesta);
				}

				if(npsPrimeroActivado) {
					controlNpsPrimeroAvance = 0;
				}

			}

			//esperar unos milisegundos antes de cambiar la imagen para ver el efecto
			handler.postDelayed(new VotaCaritaRunnable(1), 200L);
		}

	}

	/**
	 * Same recording and 200 ms delayed advance as the other vote listeners, with no skip branch.
	 */
	class VotarCaritas7  implements View.OnClickListener{

		private PreguntaEncuestaDTO pregunta;
		private int opcion;
		private LayoutEncuestaAdapterInterface preguntaEncuestaAdapter7caritas;
		private int idBackground;

		public VotarCaritas7(PreguntaEncuestaDTO pregunta, int opcion, LayoutEncuestaAdapterInterface preguntaEncuestaAdapter7caritas, int idBackground){
			this.pregunta = pregunta;
			this.opcion = opcion;
			this.preguntaEncuestaAdapter7caritas = preguntaEncuestaAdapter7caritas;
			this.idBackground= idBackground;
		}

		@Override
		public void onClick(View v) {
			hayMovimiento = true;
			if(respuestaActual == null) {
				respuestaActual = new RespuestaDTO();
			}

			//si hay un fondo para marcar la opción
			if(idBackground!=-1){
				v.setBackgroundResource(idBackground);

				//agregar a la respuestaActual la recepcion
				RespuestaPreguntaEncuestaDTO nuevaRespuesta = new RespuestaPreguntaEncuestaDTO(); //objeto con la proxima respuesta
				nuevaRespuesta.setIdPregunta(pregunta.getIdPregunta());
				nuevaRespuesta.setRespuesta(opcion);
				preguntaEncuestaAdapter7caritas.votar(opcion);
				//si ya se habia votado por esa pregunta
				if(respuestaActual.getrPreguntasEncuestas().contains(nuevaRespuesta)){
					//la reemplaza
					respuestaActual.getrPreguntasEncuestas().set(respuestaActual.getrPreguntasEncuestas().indexOf(nuevaRespuesta), nuevaRespuesta);
				}else{
					//nunca ha votado la preg, la introduce
					respuestaActual.getrPreguntasEncuestas().add(nuevaRespuesta);
				}
				if (npsPrimeroActivado) {
					controlNpsPrimeroAvance = 0;
				}
			}

			//esperar unos milisegundos antes de cambiar la imagen para ver el efecto
			handler.postDelayed(new VotaCaritaRunnable(1), 200L);

		}
	}

	/**
	 * Defers a call to avanzar with a fixed step count; every listener here posts it with 1, so
	 * each vote moves forward once the delay elapses.
	 */
	class VotaCaritaRunnable implements Runnable{
		private int cantidad;

		public VotaCaritaRunnable(int cantidad){
			this.cantidad = cantidad;
		}

		@Override
		public void run() {
			avanzar(cantidad);
		}
	}

	/**
	 * Validates every initial field before storing anything, so when any check fails this click
	 * adds none of these answers to respuestaActual.
	 */
	class AvanzarBienvenidaCampoInicial implements View.OnClickListener{
		private ArrayList<CamposAbiertosLayoutInterface> camposView;

		public AvanzarBienvenidaCampoInicial(ArrayList<CamposAbiertosLayoutInterface> camposView){
			this.camposView = camposView;
		}

		@Override
		public void onClick(View v) {
			// Removing before posting restarts the countdown instead of stacking resets:
			// timeBienvenidaCampos, 300000 ms, five minutes after this button was last pressed.
			handler.removeCallbacks(reiniciaEncuestaRunnable);
			handler.postDelayed(reiniciaEncuestaRunnable, timeBienvenidaCampos);
			String mensajeCampos = "";
			// Becomes false on any empty or malformed initial field; mensajeCampos keeps only the
			// first message built.
			boolean todoBien = true;
			//verificar que los campos iniciales no estén vacíos
			for (CamposAbiertosLayoutInterface cali : camposAbiertos) {
				if(cali.getPreguntaAbierta().isCampoInicial()){
					if (!cali.isNotEmpty()) {
						cali.setErroneo();
						todoBien = false;

						// Only the first empty field builds the message; later empty fields are
						// still marked erroneous but add no text.
						if (mensajeCampos.length() == 0) {
							Object[] variables = {cali.getPreguntaAbierta().getPregunta()};
							// idioma 0, 1 and 2 pick the _es, _eng and _pt resource; any other
							// value falls back to _es.
							switch (sesion.getEncuestaActual().getIdioma()) {
								case 0: {
									mensajeCampos = String.format(getString(R.string.campoAbiertoVacio_es), variables);
									break;
								}
								case 1:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoVacio_eng), variables);
									break;
								}
								case 2:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoVacio_pt), variables);
									break;
								}
								default:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoVacio_es), variables);
									break;
								}
							}
						}
					}
				}

			}

			//validar el formato de los campos iniciales
			String nombre = "";
			// Runs even after an empty field was found, so malformed fields are marked as well.
			// Because mensajeCampos is already set, the empty-field text wins: if field A is empty
			// and field B is malformed, the message names A.
			for (int i = 0; i < camposView.size(); i++) {
				CamposAbiertosLayoutInterface cali = camposView.get(i);
				if (cali.getPreguntaAbierta().isCampoInicial()){
					if(!cali.isValido()){
						//marcar el campo como erróneo
						cali.setErroneo();
						todoBien = false;

						// Holds the first malformed field's question text; since it is set before
						// the message is built, the format message names that field.
						if(nombre.length()==0){
							//para que se ponga luego en el mensaje de error
							nombre = cali.getPreguntaAbierta().getPregunta();
						}

						if(mensajeCampos.length()==0){
							//error de campo mal formado
							cali.getPreguntaAbierta().getPregunta();
							Object[] variables = {nombre};

							switch (sesion.getEncuestaActual().getIdioma()) {
								case 0: {
									mensajeCampos = String.format(getString(R.string.campoAbiertoMalFormado_es), variables);
									break;
								}
								case 1:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoMalFormado_eng), variables);
									break;
								}
								case 2:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoMalFormado_pt), variables);
									break;
								}
								default:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoMalFormado_es), variables);
									break;
								}
							}
						}
					}
				}

			}
			//si no hubo errores en los campos iniciales
			if (todoBien) {
				// Reached only when every initial field passed both checks.
				for (CamposAbiertosLayoutInterface cali : camposAbiertos) {
					if(cali.getPreguntaAbierta().isCampoInicial()){
						// Values equal to "" are skipped before an answer object is made.
						// Whitespace-only values pass this test but are dropped by the trim check
						// below: "  " creates the object yet adds nothing to the list.
						if (!"".equals(cali.getValue())) {
							if (respuestaActual == null) {
								respuestaActual = new RespuestaDTO();
							}
							RespuestaPreguntaAbiertaDTO resPAbierta = new RespuestaPreguntaAbiertaDTO();
							resPAbierta.setIdPregunta(cali.getPreguntaAbierta().getIdPregunta());
							resPAbierta.setRespuesta(cali.getValue());
							//no guardar respuestas en blanco
							if(!"".equals(resPAbierta.getRespuesta().trim())) {
								// Replaces an earlier answer to the same field (back to the welcome and corrected).
								respuestaActual.getrPreguntasAbiertas().remove(resPAbierta);
								respuestaActual.getrPreguntasAbiertas().add(resPAbierta);
							}
						}
					}

				}

				//ir a la otra pregunta, 1 adelante
				avanzar(1);
			} else {
				// On failure there is no advance; the dialog shows the single collected message
				// under the generic error title.
				FragmentManager fragmentManager = getFragmentManager();
				ErrorCamposDialogFragment alerta = new ErrorCamposDialogFragment();
				alerta.setMensaje(mensajeCampos);
				alerta.setTitulo(getString(R.string.error));
				alerta.show(fragmentManager, "tagErrorCampo");
				CerrarFragment cerrarFragment = new CerrarFragment(alerta);
				// The dialog is closed through the handler after 5000 ms, so it goes away even if
				// nobody dismisses it.
				handler.postDelayed(cerrarFragment, 5000);
			}
		}
	}
}
