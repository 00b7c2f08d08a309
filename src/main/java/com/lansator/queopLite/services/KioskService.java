/*
 * Background service that checks a screen-mode request in the default shared preferences every two
 * seconds and, on devices treated as lacking a back key, shows or hides the system bar with shell
 * commands. Each request is reset to "no change" before its command runs, so it is applied once.
 * onStartCommand starts a worker thread that loops while running is true, and onDestroy clears the
 * flag so that the loop ends after its current pass. API 17 and older use am startservice or
 * service call, and newer versions use wm overscan, only if WRITE_SECURE_SETTINGS is granted.
 */
package com.lansator.queopLite.services;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.activities.Login;
import com.lansator.queopLite.helper.libsuperuser.Shell;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class KioskService extends Service {


    /**
     * 2000 ms between checks.
     */
    private static final long INTERVAL = TimeUnit.SECONDS.toMillis(2);
    private static final String TAG = "KioskService";
    private Thread thread = null;
    private Context ctx = null;
    /**
     * Volatile so that the worker thread sees the false written by onDestroy on another thread.
     */
    private volatile boolean running = false;
    private boolean configurandoDNS=true;


    /**
     * @see Service#onBind(Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        Log.i( TAG, "Stopping service 'KioskService'" );
        running = false;
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i( TAG, "Starting service 'KioskService'" );

        running = true;
        ctx = KioskService.this;

        Log.i( TAG, "PACKAGE NAME: " + ctx.getPackageName() );

        thread = new Thread(new Runnable(){
            @Override
            public void run() {
                // The do-while runs handleKioskMode at least once, even if running is already
                // false.
                do {
                    handleKioskMode();
                    try {
                        Thread.sleep( INTERVAL );
                    }
                    catch (InterruptedException e) {
                        Log.i( TAG, "Thread interrupted: 'KioskService'" );
                    }
                }
                while (running);
                stopSelf();
            }
        });
        thread.start();
        // The system will not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    private void ejecutaComandoOverscan( String comando, boolean esSistema ) {
		String cmdCompleto ="wm overscan " + comando;
		Log.w("KIOSK","A ejecutar: " + cmdCompleto);
		// Without the permission the command is skipped, but the request has already been reset,
		// so it is not retried.
		if (ContextCompat.checkSelfPermission( KioskService.this,Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
			Log.w("KIOSK","Permiso SECURE SETTINGS activo");
			Shell.SH.run(cmdCompleto);
		} else {
			Log.w("KIOSK","No hay SECURE SETTINGS");
		}
		Log.w("KIOSK","Se completó la ejecucion de: " + cmdCompleto);
	}

    private boolean hasBackKey() {
        boolean haskey = KeyCharacterMap.deviceHasKey( KeyEvent.KEYCODE_BACK );

        //Este modelo se trata siempre como si no tuviera tecla atrás
        String modelo = Build.MODEL;
        // This model is handled as having no back key, so mode requests still apply to it.
        if ( modelo.equals( "S70J10" ) ) {
            haskey = false;
        }

        return haskey;
    }



    private void handleKioskMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( ctx );

        // A missing preference reads as "no change", which only logs.
        int modo = prefs.getInt(Constantes.PREF_MODO_SERVICIO, Constantes.SERVICE_MODO_SIN_CAMBIO);
		
        // On devices with a back key, requests are neither applied nor reset.
        if (!hasBackKey()) {
            if (modo == Constantes.SERVICE_MODO_NORMAL) {
                Log.w("KIOSK","Modo Normal");
                SharedPreferences.Editor editor = prefs.edit();
                // Resetting before running the command, with a synchronous commit, keeps the next
                // two-second pass from repeating it.
                editor.putInt(Constantes.PREF_MODO_SERVICIO, Constantes.SERVICE_MODO_SIN_CAMBIO);
                editor.commit();
				if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)) {  
					Shell.SH.run("LD_LIBRARY_PATH=/vendor/lib:/system/lib am startservice -n com.android.systemui/.SystemUIService");
				} else {
					// Resetting the overscan undoes the offsets that fullscreen mode set.
					ejecutaComandoOverscan("reset",false);
				}
            }
            if (modo == Constantes.SERVICE_MODO_FULLSCREEN) {
                Log.w("KIOSK","Modo fullscreen");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(Constantes.PREF_MODO_SERVICIO, Constantes.SERVICE_MODO_SIN_CAMBIO);
                editor.commit();
				if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)) {  
					Shell.SH.run("service call activity 42 s16 com.android.systemui");
				} else {
					ejecutaComandoOverscan("-50,0,-50,0",true);
				}
		
            }
            if (modo == Constantes.SERVICE_MODO_SIN_CAMBIO) {
                Log.w("KIOSK","Modo sin cambio");
            }
        }

    }


    private boolean isInBackground() {
        ActivityManager am = (ActivityManager) ctx.getSystemService( Context.ACTIVITY_SERVICE );

        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks( 1 );
        // get(0) assumes the running-task list is not empty.
        ComponentName componentInfo = taskInfo.get( 0 ).topActivity;
        // Background means that the top activity belongs to another package.
        boolean isInBackground = !ctx.getApplicationContext().getPackageName().equals( componentInfo.getPackageName() );
        Log.w( TAG, "en background: " + isInBackground );
        return isInBackground;
    }


    private void restoreApp() {
        Log.w( TAG, "A tratar de restaurar la app" );
        // Restart activity
        Intent i = new Intent( ctx, Login.class );
        // NEW_TASK is needed to start an activity from a service context.
        i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        ctx.startActivity( i );
    }


    public boolean isKioskModeActive(final Context ctx) {
        // Defaults to false when the preference was never written.
        boolean isKioskModeActive = PreferenceManager.getDefaultSharedPreferences( ctx ).getBoolean( Constantes.PREF_KIOSK_MODE, false );
        Log.w( TAG, "Modo kiosko activo: " + isKioskModeActive );
        return isKioskModeActive;
    }
}
