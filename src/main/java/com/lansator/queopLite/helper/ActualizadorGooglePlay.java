/*
 * Asks Google Play whether a newer version of the app is available. If it is and an immediate
 * update is allowed, it starts Play's immediate in-app update flow over the given activity.
 * hayNuevaVersionGooglePlay returns at once; the check's result arrives later in the success
 * listener.
 */
package com.lansator.queopLite.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;

public class ActualizadorGooglePlay {
    Context context;
    Activity activity;
    /**
     * Passed to startUpdateFlowForResult so the activity's result callback can recognise the
     * update flow.
     */
    private static int MY_REQUEST_CODE = 5770;

    public ActualizadorGooglePlay(Context context,Activity activity){
        this.context = context;
        this.activity = activity;
    }
    public boolean hayNuevaVersionGooglePlay(){
        // Only API 21 and later run the check; older devices get false and no request is made.
        if(Build.VERSION.SDK_INT > 20)
        {
            // Declared final so the anonymous listener below can use it.
            final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);

            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo result) {
                    if(result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        if (result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            try {
                                // If the update flow cannot be launched, the exception is printed
                                // and no retry follows.
                                appUpdateManager.startUpdateFlowForResult(
                                        result,
                                        AppUpdateType.IMMEDIATE,
                                        activity,
                                        MY_REQUEST_CODE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // True only means the check was started, not that an update exists.
            return true;
        }
        else{
            return false;
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
