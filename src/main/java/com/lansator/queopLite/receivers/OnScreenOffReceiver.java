package com.lansator.queopLite.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.activities.AppContext;

/**
 * In kiosk mode (preference Constantes.PREF_KIOSK_MODE) the screen is turned on again as soon as
 * it goes off.
 */
public class OnScreenOffReceiver extends BroadcastReceiver {

    /** How long the wake lock keeps the screen on; the screens' own wake locks take over. */
    private static final long TIEMPO_ENCENDIDO = 10000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            return;
        }
        boolean modoKiosko = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(Constantes.PREF_KIOSK_MODE, false);
        if (!modoKiosko) {
            return;
        }
        Context app = context.getApplicationContext();
        PowerManager.WakeLock wakeLock;
        if (app instanceof AppContext) {
            wakeLock = ((AppContext) app).getWakeLock();
        } else {
            // Only reached while the application class is not an AppContext.
            PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "wakeup:");
        }
        wakeLock.acquire(TIEMPO_ENCENDIDO);
    }
}
