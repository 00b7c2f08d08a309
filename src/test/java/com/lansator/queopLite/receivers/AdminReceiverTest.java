/*
 * Checks what enabling AdminReceiver does. When the app is device owner, the app's own package
 * becomes permitted for lock task mode. Without device owner, enabling neither throws nor grants
 * that permission.
 */
package com.lansator.queopLite.receivers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminReceiverTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager dpm = (DevicePolicyManager) ctx.getSystemService(Context.DEVICE_POLICY_SERVICE);

    private void habilitar() {
        // Calls onEnabled directly with the admin-enabled intent, which is the callback
        // DeviceAdminReceiver dispatches for that action.
        new AdminReceiver().onEnabled(ctx, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
    }

    @Test
    public void comoPropietarioPermiteFijarLaApp() {
        // The Robolectric shadow makes this receiver the device owner. Only a device owner may set
        // lock-task packages, which is why the other test expects no permission.
        shadowOf(dpm).setDeviceOwner(new ComponentName(ctx, AdminReceiver.class));
        habilitar();
        assertTrue(dpm.isLockTaskPermitted(ctx.getPackageName()));
    }

    @Test
    public void sinSerPropietarioNoFallaNiPermite() {
        habilitar();
        assertFalse(dpm.isLockTaskPermitted(ctx.getPackageName()));
    }
}
