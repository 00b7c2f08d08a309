package com.lansator.queopLite.helper;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a build signed with test keys, or an su binary (or the
 * Superuser app) at one of the usual Android paths. No PATH lookup is made, so a host's own su is
 * never taken for the device's.
 */
public class RootUtils {

    private static final String[] RUTAS_SU = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    public static boolean isDeviceRooted() {
        return tieneTestKeys() || tieneBinarioSu();
    }

    /**
     * Same check as isDeviceRooted, under the name Encuesta uses.
     */
    public static boolean esDispositivoRooteado() {
        return isDeviceRooted();
    }

    private static boolean tieneTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    private static boolean tieneBinarioSu() {
        for (String ruta : RUTAS_SU) {
            if (new File(ruta).exists()) {
                return true;
            }
        }
        return false;
    }
}
