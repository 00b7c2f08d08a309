/*
 * Drives Login and StartApp against the stub server. ingresar builds a fresh Login, fills both
 * fields and taps the button; sign-in runs in the background, so each test waits with
 * Esperar.hasta for a started activity or a toast. Tests that point Constantes.urlWSDLJSON at an
 * unreachable port rely on restaurar to restore that shared static.
 */
package com.lansator.queopLite.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dbo.Conexion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The screen after log-out: signs in again against the stand-in and opens the survey list. Also the
 * start's own sign-in with the fixed credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Session sesion = (Session) RuntimeEnvironment.getApplication();
    private final String servidor = Constantes.urlWSDLJSON;

    @After
    public void restaurar() {
        Constantes.urlWSDLJSON = servidor;
    }

    private Login ingresar(String usuario, String clave) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((AutoCompleteTextView) login.findViewById(R.id.usuarioLoginTxt)).setText(usuario);
        ((EditText) login.findViewById(R.id.passwordLoginTxt)).setText(clave);
        // The tap only starts the sign-in; callers wait for its outcome.
        login.findViewById(R.id.ingresarLoginBtn).performClick();
        return login;
    }

    @Test
    public void ingresaYAbreLaListaDeEncuestas() throws Exception {
        Login login = ingresar("lista@survey.example", "lista123");
        Intent[] siguiente = new Intent[1];
        Esperar.hasta(() -> (siguiente[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(ListaEncuesta.class.getName(), siguiente[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        // These four values come from the server's record for this user, so they show the session
        // was filled from the reply.
        assertEquals(4, sesion.getUsuario().getTipoListado());
        assertEquals(12, sesion.getUsuario().getIdSucursal());
        assertEquals("Sucursal Centro Sur", sesion.getUsuario().getSucursal());
        assertEquals("1234", sesion.getProtectorPantalla().getClave());
        // The signed-in name is written to the login file, which the next Login reads to suggest
        // it.
        assertTrue(Files.readString(new File(sesion.getFilesDir(), Constantes.fileLoginTemp).toPath()).contains("lista@survey.example"));

        // The next time, the user signed in on this device is offered as the name is typed.
        Login otra = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("lista@survey.example",
                ((AutoCompleteTextView) otra.findViewById(R.id.usuarioLoginTxt)).getAdapter().getItem(0));
    }

    /**
     * Checks only where the sign-in leads, not that Login finished.
     */
    private void abreLaLista(Login login) throws Exception {
        Intent[] siguiente = new Intent[1];
        Esperar.hasta(() -> (siguiente[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(ListaEncuesta.class.getName(), siguiente[0].getComponent().getClassName());
    }

    @Test
    public void guardaLaClaveSinTextoPlanoYSinServidorEntraConElla() throws Exception {
        abreLaLista(ingresar("lista@survey.example", "lista123"));
        // Reads the local database directly: a stored value that differs from the typed password
        // shows it was not saved as typed.
        Cursor c = new Conexion(sesion, null).getReadableDatabase().rawQuery("SELECT pass FROM usuario", null);
        assertTrue(c.moveToFirst());
        assertNotEquals("lista123", c.getString(0));
        c.close();
        // A user stored in plain text before still enters too.
        new Conexion(sesion, null).getWritableDatabase().execSQL("INSERT INTO usuario (user, pass) VALUES ('antes@survey.example', 'antes1')");

        // This local copy shadows the field so the finally block restores the URL even if an
        // assertion fails.
        String servidor = Constantes.urlWSDLJSON;
        Constantes.urlWSDLJSON = "https://localhost:1/services/wsdl.php";
        try {
            // Offline, the user saved by the online sign-in enters with the same password.
            abreLaLista(ingresar("lista@survey.example", "lista123"));
            // The row inserted in plain text is also accepted offline.
            abreLaLista(ingresar("antes@survey.example", "antes1"));
            Login otra = ingresar("lista@survey.example", "otra");
            // Any toast ends the wait; a wrong password offline must open nothing.
            Esperar.hasta(() -> ShadowToast.getTextOfLatestToast() != null);
            assertNull(shadowOf(otra).getNextStartedActivity());
        } finally {
            Constantes.urlWSDLJSON = servidor;
        }
    }

    @Test
    public void claveIncorrectaAvisaYSeQueda() throws Exception {
        Login login = ingresar("lista@survey.example", "otra");
        // Waits for the rejection text itself, not just any toast.
        Esperar.hasta(() -> sesion.getString(R.string.loginNeg1).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void arranqueSinServidorNiUsuarioGuardadoAvisaYNoAbreEncuesta() throws Exception {
        // Unreachable server plus no stored user: the start must warn and stay.
        Constantes.urlWSDLJSON = "https://localhost:1/services/wsdl.php";
        // Gives StartApp an identifier file to read.
        Files.writeString(new File(sesion.getFilesDir(), Constantes.fileIdentificador).toPath(), "T-prueba");
        PausedExecutorService tareas = new PausedExecutorService();
        // Holds StartApp's AsyncTasks until runAll, so background and then main-thread work both
        // finish before the checks.
        ShadowPausedAsyncTask.overrideExecutor(tareas);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.survey.example/e=a1b2c3d4e5f60718293a4b5c6d7e8f901"));
        StartApp arranque = Robolectric.buildActivity(StartApp.class, intent).setup().get();
        tareas.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // No activity started means no survey was opened.
        assertNull(shadowOf(arranque).getNextStartedActivity());
    }
}
