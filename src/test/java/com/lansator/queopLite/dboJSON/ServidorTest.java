/*
 * Runs the app's JSON calls against a live survey server whose data folder is Esperar.SERVIDOR,
 * checking both the replies and the files the server writes. The calls covered are login, listing,
 * identifier, survey download and configuration check, answer upload with a signature, keep-alive,
 * alarm and re-upload. Each test first runs Esperar.iniciarSesion and zeroes the emitters' static
 * timeAnterior, so no send is held back by an earlier test. Uploaded answers are located on the
 * server through idEnServidor, by a comment made unique with System.nanoTime.
 */
package com.lansator.queopLite.dboJSON;

import static org.junit.Assert.*;

import android.content.Context;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dboJSON.exception.EncuestaJSONException;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dto.AlarmaDTO;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.LoginDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.dto.UsuarioDTO;
import com.lansator.queopLite.emiters.KeepAliveEmiter;
import com.lansator.queopLite.emiters.ResubirInfoEmiter;
import com.lansator.queopLite.receivers.NetworkStateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** The app's server calls against the survey server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest {

    static final String HASH = "a1b2c3d4e5f60718293a4b5c6d7e8f901";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Session sesion = (Session) ctx;

    @Before
    public void sesion() throws Exception {
        UsuarioDTO usuario = Esperar.iniciarSesion(Constantes.usuario, Constantes.password, 0);
        // The emitters' last send (real time) that earlier tests in this JVM may leave.
        ReflectionHelpers.setStaticField(KeepAliveEmiter.class, "timeAnterior", 0L);
        ReflectionHelpers.setStaticField(ResubirInfoEmiter.class, "timeAnterior", 0L);
    }

    @Test
    public void login() throws Exception {
        // The session's stored login yields instance 5. A wrong password must throw
        // LoginJSONException with the loginNeg1 string as its message, and fail() catches the case
        // where nothing is thrown.
        assertEquals(5, LoginJSON.login(sesion.getLogin(), ctx).getIdInstancia());
        LoginDTO mala = new LoginDTO();
        mala.setUser(Constantes.usuario);
        mala.setPass("otra");
        try {
            LoginJSON.login(mala, ctx);
            fail();
        } catch (LoginJSONException e) {
            assertEquals(ctx.getString(R.string.loginNeg1), e.getMessage());
        }
    }

    @Test
    public void sinSesionVuelveAEntrarYLista() throws Exception {
        // No cookie yet: the server answers -4 and the app logs in again before listing.
        assertNull(sesion.getCookies());
        // 12 is the number of surveys the server lists for argument 5, and a cookie is held once
        // the call returns.
        assertEquals(12, ListaEncuestasJSON.getEncuestasByIdentificador(5, ctx).size());
        assertNotNull(sesion.getCookies());
    }

    @Test
    public void identificadorNuevoYElMismoParaElMismoEquipo() throws Exception {
        // The same device string must give back the same identifier on a second call, and the
        // server's identifiers begin with T.
        String id = IdentificadorJSON.getNewIdentificador(ctx, "equipo-prueba");
        assertTrue(id.startsWith("T"));
        assertEquals(id, IdentificadorJSON.getNewIdentificador(ctx, "equipo-prueba"));
    }

    @Test
    public void descargaYRevisaConfiguracion() throws Exception {
        // checkConfiguracionEncuesta returns false while the survey matches what the server holds.
        // It returns true once a question text is changed locally.
        EncuestaDTO encuesta = EncuestaJSON.getEncuestaLite(HASH, ctx);
        assertEquals(101, encuesta.getIdEncuesta());
        assertEquals(3, encuesta.getPreguntasEncuesta().length);
        assertFalse(EncuestaJSON.checkConfiguracionEncuesta(encuesta, 5, ctx));
        encuesta.getPreguntasEncuesta()[0].setPregunta("otra pregunta");
        assertTrue(EncuestaJSON.checkConfiguracionEncuesta(encuesta, 5, ctx));
    }

    @Test
    public void sinServidorLaEncuestaFallaEnVezDeLlegarVacia() {
        // Constantes.urlWSDLJSON is static and shared by later tests, so it is restored in
        // finally. With the URL pointing at an unreachable local port, both download calls must
        // throw rather than return an empty survey.
        String servidor = Constantes.urlWSDLJSON;
        Constantes.urlWSDLJSON = "https://localhost:1/services/wsdl.php";
        try {
            assertThrows(EncuestaJSONException.class, () -> EncuestaJSON.getEncuestaLite(HASH, ctx));
            assertThrows(EncuestaJSONException.class, () -> EncuestaJSON.getEncuesta(HASH, ctx));
        } finally {
            Constantes.urlWSDLJSON = servidor;
        }
    }

    @Test
    public void subeRespuestaConFirmaYGuardaSuId() throws Exception {
        RespuestaDTO r = new RespuestaDTO();
        r.setIdEncuesta(101);
        // The nanoTime suffix makes the comment unique, so idEnServidor finds this answer among
        // earlier uploads in the server's respuestas folder.
        String marca = "subida " + System.nanoTime();
        r.setComentario(marca);
        r.setFirmaBase64("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
        EncuestaDBO.guardaRespuesta(r, ctx);

        // The upload completes asynchronously, so the test polls until no answer is pending before
        // it looks at the server's files.
        new NetworkStateReceiver().subirRespuesta(ctx);
        Esperar.hasta(() -> EncuestaDBO.getRespuestaNoUploaded(ctx) == null);

        int id = idEnServidor(marca);
        // The server keeps the signature as firmas/<id>.png, and the local record is found under
        // that same server id.
        assertTrue(new File(Esperar.SERVIDOR, "firmas/" + id + ".png").isFile());
        assertEquals(marca, EncuestaDBO.getRespuestaByidServidor(ctx, id).getComentario());
    }

    @Test
    public void keepAliveYAlarmaLlegan() throws Exception {
        File keepAlives = new File(Esperar.SERVIDOR, "keepalives.jsonl");
        // The keepalives file collects entries from earlier tests, so only the bytes appended
        // after this run are searched for the identifier T-prueba.
        long antes = keepAlives.length();
        new KeepAliveEmiter(ctx).run();
        Esperar.hasta(() -> keepAlives.length() > antes);
        assertTrue(Files.readString(keepAlives.toPath()).substring((int) antes).contains("T-prueba"));

        AlarmaDTO alarma = new AlarmaDTO();
        alarma.setIdAsignacion(501);
        alarma.setIqRespuesta(2.5);
        // The alarm file is read right after the call with no wait, so alarmaEncuesta must have
        // reached the server before it returns.
        AlarmaEncuestaJSON.alarmaEncuesta(alarma, ctx);
        String alarmas = Files.readString(new File(Esperar.SERVIDOR, "alarmas.jsonl").toPath());
        assertTrue(alarmas.contains("2.5"));
    }

    @Test
    public void reenviaLoQueElServidorPide() throws Exception {
        RespuestaDTO r = new RespuestaDTO();
        String marca = "reenvio " + System.nanoTime();
        r.setComentario(marca);
        EncuestaDBO.guardaRespuesta(r, ctx);
        RespuestaDTO guardada = EncuestaDBO.getRespuestaNoUploaded(ctx);
        // The answer is uploaded directly and marked with its id. The server is then asked to
        // request it again by listing the id in resubir.json, and its stored copy is blanked to
        // {}.
        int id = SubeRespuestaJSON.subeRespuesta(guardada, ctx, 0);
        EncuestaDBO.actualizaRespuestaIdServidor(guardada, id, ctx);
        File reenviar = new File(Esperar.SERVIDOR, "resubir.json");
        Files.writeString(reenviar.toPath(), "[" + id + "]");
        Files.writeString(new File(Esperar.SERVIDOR, "respuestas/" + id + ".json").toPath(), "{}");

        new ResubirInfoEmiter(ctx).run();
        // The emitter's work is done once the server has emptied the request list. The stored file
        // holding the comment again shows the answer was re-sent.
        Esperar.hasta(() -> Files.readString(reenviar.toPath()).trim().equals("[]"));
        assertTrue(Files.readString(new File(Esperar.SERVIDOR, "respuestas/" + id + ".json").toPath()).contains(marca));
    }

    /** The id the stand-in gave the answer carrying this comment. */
    static int idEnServidor(String marca) throws Exception {
        // Scans every stored answer file and takes the id from the file name <id>.json. If no file
        // holds the comment, it throws an AssertionError.
        for (File f : new File(Esperar.SERVIDOR, "respuestas").listFiles()) {
            if (Files.readString(f.toPath()).contains(marca)) {
                return Integer.parseInt(f.getName().replace(".json", ""));
            }
        }
        throw new AssertionError("la respuesta no llegó al servidor: " + marca);
    }
}
