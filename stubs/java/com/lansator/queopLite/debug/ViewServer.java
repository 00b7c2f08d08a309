/*
 * Stand-in for ViewServer, a debug tool that serves the view hierarchy of the app's windows to
 * the hierarchy viewer; no package registry serves it. Nothing is served here: the window
 * registrations do nothing.
 */
package com.lansator.queopLite.debug;

import android.app.Activity;
import android.content.Context;

public class ViewServer {

    private static ViewServer instancia;

    private ViewServer() {
    }

    public static synchronized ViewServer get(Context context) {
        if (instancia == null) {
            instancia = new ViewServer();
        }
        return instancia;
    }

    public void addWindow(Activity activity) {
    }

    public void removeWindow(Activity activity) {
    }

    public void setFocusedWindow(Activity activity) {
    }
}
