/*
 * Stand-in for the Play Core in-app update API (see AppUpdateManagerFactory): only the members
 * the app calls.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.tasks.Task;

public interface AppUpdateManager {

    Task<AppUpdateInfo> getAppUpdateInfo();

    /** Returns whether an update flow was started; never here. */
    boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException;
}
