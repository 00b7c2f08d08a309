package com.lansator.queopLite.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
        ((AppContext) context.getApplicationContext()).getWakeLock().acquire(TIEMPO_ENCENDIDO);
    }
}
