/*
 * Stand-in for the Play Core in-app update API (com.google.android.play:core), which no package
 * registry serves with these packages. There is no Play Store here: the manager always answers
 * that no update is available.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                return new Task<AppUpdateInfo>(new AppUpdateInfo());
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
                return false;
            }
        };
    }
}
