/*
 * When device admin is enabled, allows this app's own package to run in lock task mode so it can
 * pin itself to the screen.
 */
package com.lansator.queopLite.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdminReceiver extends DeviceAdminReceiver {
    private static String TAG = "ADMIN";

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        Log.d(TAG, "Device Owner Enabled");
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName compName = new ComponentName(context.getPackageName(), getClass().getName());
        String packageName = context.getPackageName();
        // setLockTaskPackages requires the app to be the device owner; otherwise the exception is
        // caught and only logged, so enabling still completes.
        try {
            dpm.setLockTaskPackages(compName, new String[]{packageName});
            Log.d(TAG, "Agregue lock task packages");
        } catch (Exception e) {
            Log.d(TAG, "NO SE PUDO DEJAR COMO DEVICE OWNER");
        }
    }
}
