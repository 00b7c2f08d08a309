/*
 * Each test opens survey 101, picks one item from the screen's popup menu and answers any password
 * dialog that follows. Before the survey opens, the application is registered as device owner so
 * that lock task mode can be entered. Both helpers that answer dialogs act on the latest
 * AlertDialog, so they must run right after the step that opens it. Time is moved forward with
 * prueba.pasar to reach dialog timeouts and pending unlocks. After each test the lock flag on the
 * session is cleared.
 */
package com.lansator.queopLite.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.dbo.Conexion;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dto.ProtectorPantallaDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.receivers.AdminReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

/** The survey screen's menu: lock, unlock, data, settings, version, update, screensaver, switch survey, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncuestaMenuTest {

    /**
     * Created fresh in abrir for every test, and its session is reset in cerrar.
     */
    private EncuestaPrueba prueba;
    /**
     * The Encuesta activity that prueba holds, kept here so the menu, dialogs and started intents
     * can be reached directly.
     */
    private Encuesta encuesta;

    @Before
    public void abrir() throws Exception {
        // The device-owner component must be set before EncuestaPrueba opens the screen, or the
        // lock test could not enter LOCK_TASK_MODE_LOCKED.
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The kiosk tablet is device owner, so lock task mode is allowed.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setDeviceOwner(new ComponentName(app, AdminReceiver.class));
        prueba = new EncuestaPrueba(101);
        encuesta = prueba.encuesta;
    }

    @After
    public void cerrar() {
        // Unlocks the session so that a test ending in the locked state does not leave it set.
        prueba.sesion.setLocked(false);
    }

    /** Taps the menu button and picks an item of the popup it opens. */
    private void menu(int id) {
        encuesta.findViewById(R.id.botonMenuEncuesta).performClick();
        // The popup built by this click is the latest one recorded by Robolectric.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item listener is called directly with the menu item, so no popup view has to be laid
        // out.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        // Advancing 100 ms lets any work the item posted run before the test checks dialogs or
        // started activities.
        prueba.pasar(100);
    }

    /** Types a key into the latest password dialog and presses OK. */
    private void clave(String texto) {
        // Any earlier dialog still counts as latest if the menu item opened none, so call this
        // only after an action that shows the password dialog.
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.passwordDesbloquearAppTxt)).setText(texto);
        si();
    }

    private void si() {
        // Presses OK and then advances 100 ms so that the result of the button is applied before
        // the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        prueba.pasar(100);
    }

    private String mensaje() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private int tareaBloqueada() {
        // Reads the real lock task state, which shows whether locking went as far as the system
        // and not just the session flag.
        return ((ActivityManager) encuesta.getSystemService(Context.ACTIVITY_SERVICE)).getLockTaskModeState();
    }

    @Test
    public void bloqueaYDesbloqueaConLaClaveDelUsuario() {
        menu(R.id.bloquearApp);
        // Confirms the lock question. The lock flag, lock task mode and hidden action bar are then
        // checked together.
        si();
        assertTrue(prueba.sesion.isLocked());
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, tareaBloqueada());
        assertFalse(encuesta.getActionBar().isShowing());

        // BACK while locked asks for the password; another key leaves it locked.
        encuesta.onBackPressed();
        // While locked, BACK does not finish the screen and asks for the password instead.
        assertFalse(encuesta.isFinishing());
        clave("otra");
        assertTrue(prueba.sesion.isLocked());

        menu(R.id.desbloquearApp);
        // The key is given with surrounding spaces and in lower case and still unlocks, so the
        // check trims the input and ignores case.
        clave(" " + Constantes.password.toLowerCase() + " ");
        assertFalse(prueba.sesion.isLocked());
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, tareaBloqueada());
        assertTrue(encuesta.getActionBar().isShowing());

        // The survey layout comes back once the last pending unlock has run.
        prueba.pasar(12000);
        // After 12 s every pending unlock has run and the referenciaDesbloqueo counter is back at
        // 0. The content view's first child is again the full survey layout.
        assertEquals(0, encuesta.referenciaDesbloqueo);
        ViewGroup contenido = (ViewGroup) encuesta.findViewById(android.R.id.content);
        assertSame(encuesta.fullEncuestaLayout, contenido.getChildAt(0));
        assertNotNull(prueba.pantalla());
    }

    @Test
    public void elDialogoDeDesbloqueoSeCierraALos12Segundos() {
        prueba.sesion.setLocked(true);
        encuesta.onBackPressed();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // At 11 s the unlock dialog is still shown, and by 12.5 s it has closed without changing
        // the lock.
        prueba.pasar(11000);
        assertTrue(dialogo.isShowing());
        prueba.pasar(1500);
        assertFalse(dialogo.isShowing());
        assertTrue(prueba.sesion.isLocked());
    }

    @Test
    public void misDatosMuestraLoQueFaltaPorSubir() throws Exception {
        // Waits until no unuploaded response is left, so that the two saved below are the only
        // pending ones.
        Esperar.hasta(() -> EncuestaDBO.getRespuestaNoUploaded(encuesta) == null);
        RespuestaDTO conComentario = new RespuestaDTO();
        conComentario.setComentario("pendiente");
        EncuestaDBO.guardaRespuesta(conComentario, encuesta);
        EncuestaDBO.guardaRespuesta(new RespuestaDTO(), encuesta);

        menu(R.id.misDatos);
        Dialog dialogo = ((DialogFragment) encuesta.getFragmentManager().findFragmentByTag("tagMisDatos")).getDialog();
        assertTrue(dialogo.isShowing());
        // The message is formatted with 2 and 1: two pending responses, one of which has a
        // comment.
        assertEquals(encuesta.getString(R.string.misDatosMensaje, 2, 1),
                ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void ajustesDeAndroidSoloDesbloqueada() {
        prueba.sesion.setLocked(true);
        menu(R.id.configuracionAndroid);
        // While locked, Android settings open nothing and the password dialog is shown instead.
        assertNull(shadowOf(encuesta).getNextStartedActivity());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.passwordDesbloquearAppTxt));

        prueba.sesion.setLocked(false);
        menu(R.id.configuracionAndroid);
        // Once unlocked, the same item starts the system settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(encuesta).getNextStartedActivity().getAction());
    }

    @Test
    public void versionYEncuestaActivaSeCierranSolos() {
        menu(R.id.versionApp);
        AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Versión 1.0 (1)\nMedio: T-prueba", mensaje());
        prueba.sesion.setPersonal("Ana");
        menu(R.id.encuestaActiva);
        AlertDialog activa = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sucursal: " + prueba.sesion.getUsuario().getSucursal() + " - Encuesta: Demo atención - Personal: Ana", mensaje());

        // At 5 s the active-survey dialog has closed but the version dialog is still shown; by 12
        // s the version dialog has closed too.
        prueba.pasar(5000);
        assertFalse(activa.isShowing());
        assertTrue(version.isShowing());
        prueba.pasar(7000);
        assertFalse(version.isShowing());
    }

    /** Sets the installed versionCode (the stand-in's descriptor has 2) and checks for updates from the menu. */
    private void actualizar(int versionInstalada) throws Exception {
        // Setting installed versionCode 1 makes a newer version available, while 2 matches and
        // makes none available.
        shadowOf(encuesta.getPackageManager()).getInternalMutablePackageInfo(encuesta.getPackageName()).versionCode = versionInstalada;
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        menu(R.id.actualizarApp);
        // The update check ends asynchronously, so the wait polls until a dialog other than the
        // earlier one appears.
        Esperar.hasta(() -> ShadowAlertDialog.getLatestAlertDialog() != antes);
    }

    @Test
    public void rooteadaConVersionNuevaPreguntaYAbreActualizaApp() throws Exception {
        // Build tags "test-keys" are what this test uses for the rooted case, in which the app
        // offers to install the update itself.
        ShadowBuild.setTags("test-keys");
        actualizar(1);
        assertEquals(encuesta.getString(R.string.preguntaActualizar), mensaje());
        si();
        assertEquals(ActualizaApp.class.getName(), shadowOf(encuesta).getNextStartedActivity().getComponent().getClassName());
        // Accepting starts ActualizaApp and finishes the survey screen.
        assertTrue(encuesta.isFinishing());
    }

    @Test
    public void sinRootSoloAvisaQueHayVersionNueva() throws Exception {
        actualizar(1);
        // Without those tags a newer version only produces a notice, and nothing is started.
        assertEquals(encuesta.getString(R.string.existeUpdateNoRoot), mensaje());
        assertNull(shadowOf(encuesta).getNextStartedActivity());
    }

    @Test
    public void sinVersionNuevaNoHayActualizacion() throws Exception {
        ShadowBuild.setTags("test-keys");
        actualizar(2);
        assertEquals(encuesta.getString(R.string.noHayActualizacion), mensaje());
        assertNull(shadowOf(encuesta).getNextStartedActivity());
    }

    @Test
    public void protectorDePantallaConSuClave() {
        ProtectorPantallaDTO protector = new ProtectorPantallaDTO();
        protector.setProtectorActivo(true);
        protector.setClave("1234");
        prueba.sesion.setProtectorPantalla(protector);

        menu(R.id.protectorPantalla);
        // The screensaver item is visible because the session's screensaver is active.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.protectorPantalla).isVisible());
        // A wrong screensaver key starts nothing, and only the key "1234" set above opens
        // ProtectorPantalla.
        clave("9999");
        assertNull(shadowOf(encuesta).getNextStartedActivity());
        menu(R.id.protectorPantalla);
        clave("1234");
        Intent protectorIntent = shadowOf(encuesta).getNextStartedActivity();
        assertEquals(ProtectorPantalla.class.getName(), protectorIntent.getComponent().getClassName());

        // A tap closes the screensaver and the survey shows again.
        ProtectorPantalla protectorPantalla = Robolectric.buildActivity(ProtectorPantalla.class, protectorIntent).setup().get();
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP touch is enough to finish the screensaver.
        protectorPantalla.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(protectorPantalla.isFinishing());
    }

    @Test
    public void otraEncuestaConClaveAbreLaLista() throws Exception {
        File hash = new File(encuesta.getFilesDir(), Constantes.fileHashTemp);
        // The hash file is written first so the test can check that switching surveys deletes it.
        Files.writeString(hash.toPath(), "\"a1b2c3d4e5f60718293a4b5c6d7e8f901\"");
        menu(R.id.cargarOtraEncuestaOption);
        clave("otra");
        assertNull(shadowOf(encuesta).getNextStartedActivity());

        menu(R.id.cargarOtraEncuestaOption);
        // Only the app password opens ListaEncuesta. Besides opening it, the switch deletes the
        // hash file, stores SERVICE_MODO_NORMAL as the service mode and finishes the screen.
        clave(Constantes.password);
        assertEquals(ListaEncuesta.class.getName(), shadowOf(encuesta).getNextStartedActivity().getComponent().getClassName());
        assertFalse(hash.exists());
        assertEquals(Constantes.SERVICE_MODO_NORMAL,
                PreferenceManager.getDefaultSharedPreferences(encuesta).getInt(Constantes.PREF_MODO_SERVICIO, 0));
        assertTrue(encuesta.isFinishing());

        // Android then destroys the finished screen: its idle close no longer ends the app.
        prueba.control.pause().stop().destroy();
        prueba.pasar(16000);
        assertFalse(prueba.cerrada);
    }

    @Test
    public void cerrarSesionRegistraYVuelveAlLogin() throws Exception {
        File login = new File(encuesta.getFilesDir(), Constantes.fileLoginTemp);
        File hash = new File(encuesta.getFilesDir(), Constantes.fileHashTemp);
        // Both temp files are created so the test can check that logging out deletes them.
        Files.writeString(login.toPath(), "{}");
        Files.writeString(hash.toPath(), "\"x\"");

        menu(R.id.cerrarSessionOption);
        clave(Constantes.password);
        assertEquals(Login.class.getName(), shadowOf(encuesta).getNextStartedActivity().getComponent().getClassName());
        assertFalse(login.exists());
        assertFalse(hash.exists());
        // Logging out adds a row to logCierre with the user name. The stored pass differs from the
        // plain password.
        Cursor c = new Conexion(encuesta, null).getReadableDatabase().rawQuery("SELECT usuario, pass FROM logCierre", null);
        assertTrue(c.moveToLast());
        assertEquals(Constantes.usuario, c.getString(0));
        assertNotEquals(Constantes.password, c.getString(1));
        c.close();
    }
}
