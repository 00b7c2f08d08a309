package com.lansator.queopLite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansator.queopLite.dto.LoginDTO;
import com.lansator.queopLite.dto.UsuarioDTO;
import com.lansator.queopLite.receivers.NetworkStateReceiver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.Callable;

/** Test helper: runs the main looper until the app's background work meets a condition. */
public class Esperar {

    /** The survey server stand-in's work folder (its stored answers, signatures, alarms, keep-alives). */
    public static final File SERVIDOR = new File(System.getProperty("queop.server.dir", "target/survey-server"));

    /** Thrown in place of ending the JVM when the app calls System.exit while the trap is on. */
    public static class Salida extends SecurityException {
    }

    private static boolean atrapar;

    private static final SecurityManager TRAMPA = new SecurityManager() {
        @Override
        public void checkPermission(Permission p) {
        }

        @Override
        public void checkExit(int estado) {
            // Only the app's own thread is stopped: the test JVM still ends normally.
            if (atrapar && Thread.currentThread().getName().endsWith("Main Thread")) {
                throw new Salida();
            }
        }
    };

    /**
     * While on, the app's System.exit throws Salida instead of ending the test JVM. Each Robolectric
     * sandbox loads its own copy of this class, so turning the trap on installs this copy's.
     */
    public static void atraparSalida(boolean activo) {
        atrapar = activo;
        if (activo) {
            System.setSecurityManager(TRAMPA);
        }
    }

    public static void hasta(Callable<Boolean> condicion) throws Exception {
        long fin = System.currentTimeMillis() + 30000;
        while (!condicion.call()) {
            if (System.currentTimeMillis() > fin) {
                fail("la condición no se cumplió a tiempo");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves the session as a login of this user leaves it (instance 5 of the stand-in's data), on
     * a device whose identifier file holds T-prueba. An upload chain of an earlier test, cut off
     * when its looper was reset, leaves the receiver's static "uploading" flag set, and then no
     * answer would be sent: it is cleared too.
     */
    public static UsuarioDTO iniciarSesion(String user, String pass, int idUsuario) throws Exception {
        Session sesion = (Session) RuntimeEnvironment.getApplication();
        LoginDTO login = new LoginDTO();
        login.setUser(user);
        login.setPass(pass);
        sesion.setLogin(login);
        UsuarioDTO usuario = new UsuarioDTO();
        usuario.setIdInstancia(5);
        usuario.setIdUsuario(idUsuario);
        sesion.setUsuario(usuario);
        Files.writeString(new File(sesion.getFilesDir(), Constantes.fileIdentificador).toPath(), "T-prueba");
        ReflectionHelpers.setStaticField(NetworkStateReceiver.class, "procesing", false);
        return usuario;
    }
}
