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
import com.lansator.queopLite.receivers.OnScreenOffReceiver;
import com.lansator.queopLite.services.KioskService;
import com.github.gcacace.signaturepad.views.SignaturePad;
import java.util.ArrayList;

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
                handler.postDelayed(encenderPantallaRunnable, 5000);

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
}
