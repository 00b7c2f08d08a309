package com.lansator.queopLite.helper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lansator.queopLite.Constantes;

import java.lang.ref.WeakReference;

/**
 * Full-screen helpers shared by the survey screens.
 */
public class ScreenHelper {

    /**
     * The last activity whose bars were hidden, so systemVisibilityChange, which only gets the
     * flags, knows which window to hide them on again.
     */
    private static WeakReference<Activity> ultimaActividad = new WeakReference<Activity>(null);

    /**
     * Immersive full screen with the same flags as Encuesta.hideSystemUI: status and navigation
     * bars hidden (sticky), low profile on devices that are not rooted, no action bar. Does
     * nothing without an activity.
     */
    public static void hideSystemUI(Context context, Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        ultimaActividad = new WeakReference<Activity>(activity);
        Window ventana = activity.getWindow();
        ventana.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = ventana.getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (!RootUtils.isDeviceRooted()) {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        decorView.setSystemUiVisibility(uiOptions);
        decorView.setFitsSystemWindows(true);
        ActionBar barra = activity.getActionBar();
        if (barra != null) {
            barra.hide();
        }
    }

    /**
     * Asks KioskService for the full-screen overscan (true) or the normal screen (false); the
     * service reads the int preference Constantes.PREF_MODO_SERVICIO, applies it and resets it.
     */
    public static void setOverscan(boolean activar, Context context, Activity activity) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Constantes.PREF_MODO_SERVICIO,
                activar ? Constantes.SERVICE_MODO_FULLSCREEN : Constantes.SERVICE_MODO_NORMAL);
        editor.commit();
    }

    /**
     * Reaction to a system UI visibility change: when the status bar came back (its FULLSCREEN
     * flag is gone), the bars are hidden again on the last activity given to hideSystemUI.
     */
    public static void systemVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
            return;
        }
        Activity activity = ultimaActividad.get();
        if (activity != null && !activity.isFinishing()) {
            hideSystemUI(activity, activity);
        }
    }
}
