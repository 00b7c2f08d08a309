/*
 * Stand-in for EasyTracker of the Google Analytics v3 Android SDK, which no package registry
 * serves. Analytics is off here: the activity start and stop reports do nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

    private static EasyTracker instancia;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instancia == null) {
            instancia = new EasyTracker();
        }
        return instancia;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
