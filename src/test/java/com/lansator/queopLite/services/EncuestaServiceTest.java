/*
 * Runs the service's refresh against the test server. The logged-in user has a branch and list
 * type set, and one survey is already stored and is also the session's current survey. The test
 * waits until survey 101 is stored again carrying the name only the session copy has. It then
 * checks that survey 112 is stored and that at least one layout image was downloaded.
 */
package com.lansator.queopLite.services;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dboJSON.EncuestaJSON;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.UsuarioDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The background refresh: list → store every survey → branch image → current survey's version → stored again. */
@RunWith(RobolectricTestRunner.class)
public class EncuestaServiceTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The application object serves as the Session, so the current survey is set on app-wide
     * state.
     */
    private final Session sesion = (Session) ctx;

    @Test
    public void refrescaLasEncuestasGuardadas() throws Exception {
        UsuarioDTO usuario = Esperar.iniciarSesion("lista@survey.example", "lista123", 2);
        usuario.setIdSucursal(12);
        usuario.setTipoListado(4);
        EncuestaDTO actual = EncuestaJSON.getEncuestaLite("a1b2c3d4e5f60718293a4b5c6d7e8f901", ctx);
        EncuestaDBO.guardaEncuestaByEncuesta(actual, usuario, ctx);
        // Only the copy in the session carries this name: the last step stores it again.
        actual.setNombre("actual en sesión");
        sesion.setEncuestaActual(actual);

        EncuestaService.run(ctx);
        // The test waits on the name, not on presence, because this survey is already stored
        // before the service runs.
        Esperar.hasta(() -> {
            EncuestaDTO guardada = EncuestaDBO.getEncuestaById(101, ctx);
            return guardada != null && "actual en sesión".equals(guardada.getNombre());
        });
        // Survey 112 was not stored by the test itself, so finding it shows the refresh stored
        // surveys beyond the current one.
        assertTrue(EncuestaDBO.getEncuestaById(112, ctx) != null);
        // Downloaded branch images are kept under the layout folder in the app's files directory.
        assertTrue(new File(ctx.getFilesDir(), "layout").list().length > 0);
    }
}
