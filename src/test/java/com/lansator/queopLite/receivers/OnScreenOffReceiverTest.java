/*
 * Checks that OnScreenOffReceiver reacts to screen-off only in kiosk mode. With the kiosk
 * preference on, it acquires a wake lock that is still held afterwards. With it off, no wake lock
 * is created at all.
 */
package com.lansator.queopLite.receivers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.lansator.queopLite.Constantes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class OnScreenOffReceiverTest {

    private void apagarPantalla(boolean modoKiosko) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(Constantes.PREF_KIOSK_MODE, modoKiosko).commit();
        // onReceive is called directly on a new receiver, so no broadcast registration is
        // involved.
        new OnScreenOffReceiver().onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void enModoKioskoEnciendeLaPantalla() {
        apagarPantalla(true);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void fueraDeModoKioskoNoHaceNada() {
        apagarPantalla(false);
        // The shadow's latest wake lock is null only if nothing created one during this test.
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }
}
