/*
 * Checks the screens' wakelocks: Encuesta and SeleccionarEncuesta acquire theirs again on timers,
 * and SeleccionarEncuesta, StartApp and, through ListaEncuestaTest, the list release theirs when
 * done. Counts start from what setup already took, so only acquisitions during the advanced time
 * count.
 */
package com.lansator.queopLite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dto.UsuarioDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The survey screens wake the screen again on their timers (Encuesta every 5 s, SeleccionarEncuesta
 * every 10 s); the screens that keep it on let it go when they are done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PantallaEncendidaTest {

    private static int vecesTomado(PowerManager.WakeLock wakelock) {
        // Robolectric counts every acquire of the lock, even while it is already held.
        return shadowOf(wakelock).getTimesHeld();
    }

    @Test
    public void encuestaCada5Segundos() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(112);
        // Baseline after opening, which may already have taken the lock.
        int antes = vecesTomado(prueba.encuesta.wakelock);
        prueba.pasar(5000);
        assertEquals(antes + 1, vecesTomado(prueba.encuesta.wakelock));
        // A second 5 s step must add exactly one more, so the timer repeats, not fires once.
        prueba.pasar(5000);
        assertEquals(antes + 2, vecesTomado(prueba.encuesta.wakelock));
    }

    @Test
    public void seleccionCada10SegundosHastaCerrarse() {
        Session sesion = (Session) RuntimeEnvironment.getApplication();
        // An empty user is enough to open the screen; no sign-in happens.
        sesion.setUsuario(new UsuarioDTO());
        Intent intent = new Intent(sesion, SeleccionarEncuesta.class).putExtra("isAuto", true);
        ActivityController<SeleccionarEncuesta> control = Robolectric.buildActivity(SeleccionarEncuesta.class, intent).setup();
        SeleccionarEncuesta pantalla = control.get();
        int antes = vecesTomado(pantalla.wakelock);
        shadowOf(pantalla.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(antes + 1, vecesTomado(pantalla.wakelock));
        // Destroying the screen must release its lock.
        control.pause().stop().destroy();
        assertFalse(pantalla.wakelock.isHeld());
    }

    @Test
    public void elArranqueLaSueltaAlAbrirLaEncuesta() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.survey.example/e=a1b2c3d4e5f60718293a4b5c6d7e8f901"));
        StartApp arranque = Robolectric.buildActivity(StartApp.class, intent).setup().get();
        // Waits until StartApp starts the survey, the moment it must let the lock go.
        Esperar.hasta(() -> shadowOf(arranque).getNextStartedActivity() != null);
        assertFalse(arranque.wakelock.isHeld());
    }
}
