/*
 * Tests SeleccionarEncuesta for a user signed in through Esperar. The main test opens a fresh
 * screen for each tipoListado from 1 to 4 and checks the branch image, how many buttons exist and
 * which stored survey each button opens. Another test taps a survey stored only later, from
 * another thread, and the last checks that the app pins itself only when the lock prompt is
 * accepted.
 */
package com.lansator.queopLite.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.dto.UsuarioDTO;
import com.lansator.queopLite.receivers.AdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;

/** The branch's button screens (tipoListado 1 to 4) with the branch image from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SeleccionarEncuestaTest {

    private final Session sesion = (Session) RuntimeEnvironment.getApplication();

    @Test
    public void cadaPlantillaMuestraLaImagenDeLaSucursalYAbreSusEncuestas() throws Exception {
        // lista@survey.example of usuarios.json: instance 5 (12 surveys), branch 12.
        UsuarioDTO usuario = Esperar.iniciarSesion("lista@survey.example", "lista123", 2);
        // Branch 12 names the downloaded image file below.
        usuario.setIdSucursal(12);
        usuario.setSucursal("Sucursal Centro Sur");
        // 1280x800 at mdpi: a 9-inch diagonal.
        File imagen = new File(sesion.getFilesDir(), "layout/12_9.png");

        int[] botones = {R.id.btnEncuesta1, R.id.btnEncuesta2, R.id.btnEncuesta3, R.id.btnEncuesta4, R.id.btnEncuesta5, R.id.btnEncuesta6};
        // Button count per tipoListado, indexed by tipo itself so index 0 is unused: tipo 1 shows
        // 2 buttons, tipo 2 and 3 show 3, tipo 4 shows all 6.
        int[] porTipo = {0, 2, 3, 3, 6};
        for (int tipo = 1; tipo <= 4; tipo++) {
            usuario.setTipoListado(tipo);
            Intent intent = new Intent(sesion, SeleccionarEncuesta.class).putExtra("isAuto", true);
            SeleccionarEncuesta pantalla = Robolectric.buildActivity(SeleccionarEncuesta.class, intent).setup().get();
            // Opening with isAuto true locks the session.
            assertTrue(sesion.isLocked());

            ImageView fondo = (ImageView) pantalla.findViewById(R.id.imgBackgroundPlantilla);
            // The 800 px width tells the downloaded image from any placeholder drawable.
            Esperar.hasta(() -> fondo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) fondo.getDrawable()).getBitmap().getWidth() == 800);
            // The image is also kept on disk under the branch id and screen size.
            assertTrue(imagen.isFile());

            // Waits for all 12 surveys of the listing and the full survey 112 before any tap.
            Esperar.hasta(() -> EncuestaDBO.getListadoEncuestaByUsuario(usuario, sesion).size() == 12
                    && EncuestaDBO.getEncuestaById(112, sesion) != null);
            ArrayList<ListadoEncuestasDTO> listado = EncuestaDBO.getListadoEncuestaByUsuario(usuario, sesion);
            if (porTipo[tipo] < 6) {
                // The first button past the count must be absent; for tipo 1 that is btnEncuesta3,
                // and tipo 4 has no spare button to check.
                assertNull(pantalla.findViewById(botones[porTipo[tipo]]));
            }
            for (int b = 0; b < porTipo[tipo]; b++) {
                View boton = pantalla.findViewById(botones[b]);
                // Listeners are set only once the data arrives.
                Esperar.hasta(boton::hasOnClickListeners);
                // findViewById on a view returns the view itself when its own id matches.
                boton.findViewById(botones[b]).performClick();
                Intent abierta = shadowOf(pantalla).getNextStartedActivity();
                assertEquals(Encuesta.class.getName(), abierta.getComponent().getClassName());
                // The tipo/button message names the failing case; button b must open the b-th
                // survey of the listing.
                assertEquals(tipo + "/" + b, listado.get(b).getIdEncuesta(), sesion.getEncuestaActual().getIdEncuesta());
            }
            // Unlocking lets the next pass's isLocked check prove that screen locked again.
            sesion.setLocked(false);
        }
    }

    @Test
    public void unaEncuestaAunNoGuardadaSeAbreCuandoLlegaSinDetenerLaPantalla() throws Exception {
        UsuarioDTO usuario = Esperar.iniciarSesion("lista@survey.example", "lista123", 2);
        Intent intent = new Intent(sesion, SeleccionarEncuesta.class).putExtra("isAuto", true);
        SeleccionarEncuesta pantalla = Robolectric.buildActivity(SeleccionarEncuesta.class, intent).setup().get();
        // Survey 113 is not among the branch's, so only the thread below stores it, a second after the tap.
        JsonObject json = JsonParser.parseReader(new FileReader("stubs/survey-server/data/encuestas/113.json")).getAsJsonObject();
        EncuestaDTO muestra = new Gson().fromJson(json, EncuestaDTO.class);
        ListadoEncuestasDTO elegida = new ListadoEncuestasDTO();
        elegida.setHash(json.get("hash").getAsString());
        Thread guardado = new Thread(() -> {
            try {
                // An interrupt only cuts the delay short; the survey is still saved.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            EncuestaDBO.guardaEncuestaByEncuesta(muestra, usuario, sesion);
            EncuestaDBO.asignaEncuesta2(113, elegida.getHash(), usuario, sesion, muestra.getIdAsignacion());
        });
        guardado.start();

        // The listener is called directly with a null view; it must return without waiting for the
        // save, so nothing is open yet.
        pantalla.new OnClickSeleccionaEncuestaListener(elegida, pantalla).onClick(null);
        assertNull(shadowOf(pantalla).getNextStartedActivity());
        guardado.join();
        // After the save, half a second of main-looper time lets the screen open the survey it was
        // waiting for.
        shadowOf(pantalla.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Encuesta.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
        assertEquals(113, sesion.getEncuestaActual().getIdEncuesta());
    }

    @Test
    public void laAppSeFijaSoloSiSeAceptaBloquear() throws Exception {
        Esperar.iniciarSesion("lista@survey.example", "lista123", 2);
        DevicePolicyManager dpm = (DevicePolicyManager) sesion.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Device-owner status lets the app enter lock task mode.
        shadowOf(dpm).setDeviceOwner(new ComponentName(sesion, AdminReceiver.class));
        ActivityManager am = (ActivityManager) sesion.getSystemService(Context.ACTIVITY_SERVICE);
        Intent intent = new Intent(sesion, SeleccionarEncuesta.class).putExtra("isAuto", false);
        // Each pass opens a new screen with isAuto false, which asks whether to lock; refusing
        // comes first so its state is checked before any lock.
        for (boolean acepta : new boolean[] {false, true}) {
            Robolectric.buildActivity(SeleccionarEncuesta.class, intent).setup();
            ShadowAlertDialog.getLatestAlertDialog().getButton(acepta ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs the work the dialog button posted.
            shadowOf(sesion.getMainLooper()).idle();
            assertEquals(acepta, sesion.isLocked());
            // The system lock task state must agree with the session flag.
            assertEquals(acepta ? ActivityManager.LOCK_TASK_MODE_LOCKED : ActivityManager.LOCK_TASK_MODE_NONE, am.getLockTaskModeState());
        }
    }
}
