/*
 * End-to-end check of the upload on connectivity change. After a login against the test server, an
 * answer is stored locally as not yet uploaded. A connectivity broadcast must then make the
 * receiver declared in the manifest send that answer. The test waits until nothing is pending and
 * finds the answer among the server's stored answer files.
 */
package com.lansator.queopLite.receivers;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dto.RespuestaDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void alCambiarLaConexionSubeLoPendiente() throws Exception {
        Esperar.iniciarSesion(Constantes.usuario, Constantes.password, 0);
        RespuestaDTO r = new RespuestaDTO();
        // The marker is unique per run, so this answer can be told apart from answers the server
        // already holds from other tests.
        String marca = "conexion " + System.nanoTime();
        r.setComentario(marca);
        EncuestaDBO.guardaRespuesta(r, ctx);

        // As the system does: the manifest's receiver gets the connectivity broadcast.
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls until the local store reports no answer left to upload.
        Esperar.hasta(() -> EncuestaDBO.getRespuestaNoUploaded(ctx) == null);
        boolean llego = false;
        // Every stored answer file is scanned, because the file name this answer got is not known
        // here.
        for (File f : new File(Esperar.SERVIDOR, "respuestas").listFiles()) {
            llego |= Files.readString(f.toPath()).contains(marca);
        }
        assertTrue(llego);
        // The chain goes on to the next pending answer: let it end here, not in another test.
        Esperar.hasta(() -> !(Boolean) ReflectionHelpers.getStaticField(NetworkStateReceiver.class, "procesing"));
    }
}
