/*
 * Tests ListaEncuesta against the stub server. Each test signs in with the fixed credentials and
 * names the branch. abrir then opens the list and waits until the adapter exists and every listed
 * survey is stored locally, so later checks don't race the background download. encuestaAbierta
 * polls for the survey screen the list starts. Constantes.urlWSDLJSON is a static shared across
 * tests, so restaurar puts back the value captured when the test instance was built.
 */
package com.lansator.queopLite.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.controller.EncuestaRemoteController;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.dto.UsuarioDTO;
import com.lansator.queopLite.receivers.AdminReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** "Choose another survey": the instance's surveys listed from the stand-in, picked by tap, by time or from hash.temp. */
@RunWith(RobolectricTestRunner.class)
public class ListaEncuestaTest {

    private final Session sesion = (Session) RuntimeEnvironment.getApplication();
    /**
     * Captured at construction, before any test points the URL at an unreachable port.
     */
    private final String servidor = Constantes.urlWSDLJSON;
    private ActivityController<ListaEncuesta> control;
    private ListaEncuesta lista;

    @Before
    public void sesion() throws Exception {
        UsuarioDTO usuario = Esperar.iniciarSesion(Constantes.usuario, Constantes.password, 1);
        // The title check in listaLasEncuestasDelServidorYAbreLaTocada expects this exact branch
        // name at its end.
        usuario.setSucursal("Sucursal Centro");
    }

    @After
    public void restaurar() {
        Constantes.urlWSDLJSON = servidor;
    }

    /** Opens the list and waits until it shows and every listed survey is stored. */
    private ListView abrir() throws Exception {
        // setup runs create, start and resume, which begins the survey download.
        control = Robolectric.buildActivity(ListaEncuesta.class).setup();
        lista = control.get();
        ListView lv = (ListView) lista.findViewById(R.id.listViewListadoEncuestas);
        Esperar.hasta(() -> lv.getAdapter() != null);
        Esperar.hasta(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                // One listed survey missing from the database keeps the wait going.
                if (EncuestaDBO.getEncuestaByHash(item(lv, i).getHash(), sesion) == null) {
                    return false;
                }
            }
            return true;
        });
        return lv;
    }

    private static ListadoEncuestasDTO item(ListView lv, int i) {
        return (ListadoEncuestasDTO) lv.getAdapter().getItem(i);
    }

    /** Waits for the survey screen the list opens. */
    private Intent encuestaAbierta() throws Exception {
        Intent[] abierta = new Intent[1];
        // Assigning inside the lambda keeps the intent that ended the wait, because
        // getNextStartedActivity removes it and a second call would return null.
        Esperar.hasta(() -> (abierta[0] = shadowOf(lista).getNextStartedActivity()) != null);
        assertEquals(Encuesta.class.getName(), abierta[0].getComponent().getClassName());
        // The list finishes itself once it opens a survey.
        assertTrue(lista.isFinishing());
        return abierta[0];
    }

    @Test
    public void listaLasEncuestasDelServidorYAbreLaTocada() throws Exception {
        ListView lv = abrir();
        assertEquals(12, lv.getAdapter().getCount());
        assertTrue(lista.getTitle().toString().endsWith("Sucursal Centro"));

        // Position 2 is passed as both position and row id.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        ProgressDialog cargando = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(cargando.isShowing());
        // The default of true makes a missing extra fail: a tapped survey must open with isAuto
        // false.
        assertFalse(encuestaAbierta().getBooleanExtra("isAuto", true));
        assertFalse(cargando.isShowing());
        assertEquals(item(lv, 2).getIdEncuesta(), sesion.getEncuestaActual().getIdEncuesta());
        assertEquals(item(lv, 2).getPersonal(), sesion.getPersonal());
        // hash.temp holds the chosen hash as a JSON string, quotes included.
        assertEquals("\"" + item(lv, 2).getHash() + "\"",
                Files.readString(new File(sesion.getFilesDir(), Constantes.fileHashTemp).toPath()));
    }

    @Test
    public void sinEleccionAbreLaPrimeraALos20Segundos() throws Exception {
        ListView lv = abrir();
        // 19 s then 1 more proves the first survey opens at the 20 s mark and not before.
        shadowOf(lista.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertNull(shadowOf(lista).getNextStartedActivity());
        shadowOf(lista.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(encuestaAbierta().getBooleanExtra("isAuto", false));
        assertEquals(item(lv, 0).getIdEncuesta(), sesion.getEncuestaActual().getIdEncuesta());
    }

    @Test
    public void reabreLaEncuestaElegidaAntes() throws Exception {
        // With hash.temp already written, the list reopens that survey by itself; 105 is the id
        // the server data gives that hash.
        Files.writeString(new File(sesion.getFilesDir(), Constantes.fileHashTemp).toPath(), "\"3b85f8462db876bbe5701d3dd3cbca80e\"");
        abrir();
        assertTrue(encuestaAbierta().getBooleanExtra("isAuto", false));
        assertEquals(105, sesion.getEncuestaActual().getIdEncuesta());
    }

    @Test
    public void sinServidorListaLasGuardadas() throws Exception {
        abrir();
        // Port 1 refuses the connection, so the second list can only show what the first one
        // stored.
        Constantes.urlWSDLJSON = "https://localhost:1/services/wsdl.php";
        ListView lv = abrir();
        assertEquals(12, lv.getAdapter().getCount());
    }

    @Test
    public void cadaListaMuestraSuCargaEnSuPantalla() throws Exception {
        abrir();
        ListaEncuesta primera = lista;
        abrir();
        // The first screen's private controller, used after a second list opened, must attach its
        // progress dialog to the first screen and not to the newest.
        EncuestaRemoteController controlador = ReflectionHelpers.getField(primera, "encuestaRemoteController");
        controlador.cargaEncuestas(true, false);
        assertSame(primera, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void cerrarSesionAbreElLoginYSueltaLaPantalla() throws Exception {
        abrir();
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.cerrarSessionOption));
        // Confirms the log-out prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted before looking for the started login screen.
        shadowOf(lista.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(lista).getNextStartedActivity().getComponent().getClassName());
        // The screen holds its wakelock until it is destroyed.
        control.pause().stop().destroy();
        assertFalse(lista.wakelock.isHeld());
    }

    @Test
    public void revocaElPropietarioDelEquipo() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) sesion.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Making the app the device owner gives the revoke option an owner to clear.
        shadowOf(dpm).setDeviceOwner(new ComponentName(sesion, AdminReceiver.class));
        abrir();
        // Robolectric does not model clearDeviceOwnerApp itself; the toast tells the call went through.
        lista.onOptionsItemSelected(new RoboMenuItem(R.id.revocarPermisos));
        assertEquals("Se ha desactivado el perfil de administrador", ShadowToast.getTextOfLatestToast());
    }
}
