/*
 * Starts KioskService, then requests full screen and then normal mode through
 * ScreenHelper.setOverscan. Each request must first show up in the PREF_MODO_SERVICIO preference.
 * The service must then take it, setting the preference back to SERVICE_MODO_SIN_CAMBIO, before
 * the next request is made.
 */
package com.lansator.queopLite.services;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.helper.ScreenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

/** The kiosk service carries out the screen mode the survey screen asks for (ScreenHelper.setOverscan). */
@RunWith(RobolectricTestRunner.class)
public class KioskServiceTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    @Test
    public void aplicaUnaVezElModoPedido() throws Exception {
        // A model the service treats as having no back key.
        ShadowBuild.setModel("S70J10");
        // Without WRITE_SECURE_SETTINGS the overscan command is only logged: nothing runs on this machine.
        assertEquals(PackageManager.PERMISSION_DENIED, ctx.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS));
        // create and startCommand drive the service lifecycle directly, so it is running before
        // the first mode is requested.
        ServiceController<KioskService> servicio = Robolectric.buildService(KioskService.class).create().startCommand(0, 1);
        try {
            for (boolean completa : new boolean[] {true, false}) {
                ScreenHelper.setOverscan(completa, ctx, null);
                // Right after the request, the preference holds the asked mode, before the service
                // has taken it.
                assertEquals(completa ? Constantes.SERVICE_MODO_FULLSCREEN : Constantes.SERVICE_MODO_NORMAL,
                        prefs.getInt(Constantes.PREF_MODO_SERVICIO, 0));
                // Waiting for SIN_CAMBIO shows the service applied the request once. It also keeps
                // the second request from overwriting a first one that has not yet been taken.
                Esperar.hasta(() -> prefs.getInt(Constantes.PREF_MODO_SERVICIO, 0) == Constantes.SERVICE_MODO_SIN_CAMBIO);
            }
        } finally {
            // Destroyed in finally, so a failed assertion does not leave the service running into
            // later tests.
            servicio.destroy();
        }
    }
}
