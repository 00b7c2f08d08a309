package com.lansator.queopLite.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dto.UsuarioDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The update screen against the stand-in's descriptor (versionCode 2) and APK. */
@RunWith(RobolectricTestRunner.class)
public class ActualizaAppTest {

    private final Session sesion = (Session) RuntimeEnvironment.getApplication();
    private final String descriptor = Constantes.urlActualizaAppJson;
    private ActivityController<ActualizaApp> control;

    @After
    public void restaurar() {
        Constantes.urlActualizaAppJson = descriptor;
    }

    /** Opens ActualizaApp with this installed versionCode and waits until it starts another activity. */
    private Intent actualizar(int versionInstalada, ActualizaApp[] pantalla) throws Exception {
        shadowOf(sesion.getPackageManager()).getInternalMutablePackageInfo(sesion.getPackageName()).versionCode = versionInstalada;
        control = Robolectric.buildActivity(ActualizaApp.class).setup();
        pantalla[0] = control.get();
        ShadowActivity sombra = shadowOf(pantalla[0]);
        Intent[] siguiente = new Intent[1];
        Esperar.hasta(() -> (siguiente[0] = sombra.getNextStartedActivity()) != null);
        return siguiente[0];
    }

    @Test
    public void versionNuevaSeDescargaConAvanceYSeInstala() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(sesion).edit().putBoolean(Constantes.PREF_KIOSK_MODE, true).commit();
        ActualizaApp[] pantalla = new ActualizaApp[1];
        Intent instalador = actualizar(1, pantalla);

        assertEquals(Intent.ACTION_VIEW, instalador.getAction());
        assertEquals("application/vnd.android.package-archive", instalador.getType());
        ProgressBar barra = (ProgressBar) pantalla[0].findViewById(R.id.progressBar);
        assertTrue(barra.getMax() > 0);
        assertEquals(barra.getMax(), barra.getProgress());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(sesion).getBoolean(Constantes.PREF_KIOSK_MODE, true));
        assertTrue(pantalla[0].isFinishing());
        control.pause().stop().destroy();
        assertFalse(pantalla[0].wakelock.isHeld());
    }

    @Test
    public void sinDescriptorVuelveALaPantallaDeEncuestas() throws Exception {
        Constantes.urlActualizaAppJson = Constantes.urlHome + "no-existe.json";
        ActualizaApp[] pantalla = new ActualizaApp[1];
        UsuarioDTO usuario = new UsuarioDTO();
        sesion.setUsuario(usuario);
        assertEquals(Encuesta.class.getName(), actualizar(1, pantalla).getComponent().getClassName());
        assertTrue(pantalla[0].isFinishing());
        assertEquals(60000, sesion.getTimeoutAlternativoUpdate());

        usuario.setTipoListado(2);
        assertEquals(SeleccionarEncuesta.class.getName(), actualizar(1, pantalla).getComponent().getClassName());
        sesion.setUsuario(null);
        assertEquals(Login.class.getName(), actualizar(1, pantalla).getComponent().getClassName());
    }
}
