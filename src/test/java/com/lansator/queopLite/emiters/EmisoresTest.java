/*
 * Shortens both emitter delays to RETARDO before each test and puts the saved values back
 * afterwards. It then drives the emitters through Robolectric's main looper while real time also
 * passes. A login, instance 5 and the identifier file are set up so the emitters can send. The
 * repeat tests run an emitter once, wait for its next post, let one delay pass, stop it and check
 * the server files. The last test stops both emitters while their work is held in a paused
 * executor.
 */
package com.lansator.queopLite.emiters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dboJSON.SubeRespuestaJSON;
import com.lansator.queopLite.dto.LoginDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.dto.UsuarioDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The keep-alive and re-upload emitters run again on their timers until stopped (their first run:
 * dboJSON/ServidorTest).
 */
@RunWith(RobolectricTestRunner.class)
public class EmisoresTest {

    private static final int RETARDO = 500;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Read when JUnit builds this instance, which happens anew for each test and before sesion()
     * changes the delays. This lets restaurar put back the real values.
     */
    private final int keepAlive = Constantes.keepAliveDelay;
    private final int resubir = Constantes.resubirRespuestaDelay;

    @After
    public void restaurar() {
        Constantes.keepAliveDelay = keepAlive;
        Constantes.resubirRespuestaDelay = resubir;
    }

    @Before
    public void sesion() throws Exception {
        Constantes.keepAliveDelay = RETARDO;
        Constantes.resubirRespuestaDelay = RETARDO;
        LoginDTO login = new LoginDTO();
        login.setUser(Constantes.usuario);
        login.setPass(Constantes.password);
        ((Session) ctx).setLogin(login);
        UsuarioDTO usuario = new UsuarioDTO();
        usuario.setIdInstancia(5);
        ((Session) ctx).setUsuario(usuario);
        Files.writeString(new File(ctx.getFilesDir(), Constantes.fileIdentificador).toPath(), "T-prueba");
    }

    /** Waits until the emitter's task has finished and posted its next run. */
    private static void esperarProximaVuelta() throws Exception {
        // A next scheduled time later than the looper's uptime means a delayed run is queued. It
        // is polled because the emitter's task finishes asynchronously.
        Esperar.hasta(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
    }

    /**
     * Lets one delay pass. The emitters time their sends with the real System.currentTimeMillis,
     * so the real time passes too, not only the looper's clock.
     */
    private static void unaVuelta() throws Exception {
        // Sleeping 100 ms past the delay lets the real-time check see a full interval. Advancing
        // the looper by RETARDO then fires the posted run.
        Thread.sleep(RETARDO + 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RETARDO));
        esperarProximaVuelta();
    }

    @Test
    public void keepAliveVuelveAEnviarTrasSuIntervalo() throws Exception {
        File keepAlives = new File(Esperar.SERVIDOR, "keepalives.jsonl");
        KeepAliveEmiter kae = new KeepAliveEmiter(ctx);
        kae.run();
        esperarProximaVuelta();
        // Measured after the first send has posted its next run, so only what the timed second run
        // writes can make the file grow.
        long antes = keepAlives.length();
        unaVuelta();
        kae.stop();
        assertTrue(keepAlives.length() > antes);
    }

    @Test
    public void reenvioVuelveAPreguntarTrasSuIntervalo() throws Exception {
        ResubirInfoEmiter rie = new ResubirInfoEmiter(ctx);
        rie.run();
        esperarProximaVuelta();

        // The server request is set up only after the first run, so only the timed later run can
        // answer it.
        RespuestaDTO r = new RespuestaDTO();
        String marca = "reenvio tardio " + System.nanoTime();
        r.setComentario(marca);
        EncuestaDBO.guardaRespuesta(r, ctx);
        RespuestaDTO guardada = EncuestaDBO.getRespuestaNoUploaded(ctx);
        int id = SubeRespuestaJSON.subeRespuesta(guardada, ctx, 0);
        EncuestaDBO.actualizaRespuestaIdServidor(guardada, id, ctx);
        File respuesta = new File(Esperar.SERVIDOR, "respuestas/" + id + ".json");
        Files.writeString(respuesta.toPath(), "{}");
        Files.writeString(new File(Esperar.SERVIDOR, "resubir.json").toPath(), "[" + id + "]");

        unaVuelta();
        rie.stop();
        assertTrue(Files.readString(respuesta.toPath()).contains(marca));
    }

    @Test
    public void detenidosMientrasEnvianNoVuelvenAEmpezar() throws Exception {
        // The paused executor holds the AsyncTasks the two runs start, so both emitters are
        // stopped while their sends are still queued. Running the tasks afterwards must post
        // nothing, which leaves the next scheduled time at Duration.ZERO.
        PausedExecutorService tareas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tareas);
        KeepAliveEmiter kae = new KeepAliveEmiter(ctx);
        ResubirInfoEmiter rie = new ResubirInfoEmiter(ctx);
        kae.run();
        rie.run();
        kae.stop();
        rie.stop();
        tareas.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
