package com.lansator.queopLite.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.lansator.queopLite.view.CustomViewGroup;

/**
 * Blocks the status bar of a kiosk screen: a transparent view laid over it eats every touch, so
 * the notification shade can't be pulled down.
 */
public class BloqueoHelper {

    private WindowManager manager;
    private CustomViewGroup vista;

    /**
     * Adds the overlay over the status bar. Without the overlay permission the window manager
     * refuses it; the screen then stays as it is.
     */
    public void bloqueaScroll(WindowManager manager, Context context, Resources resources, Activity activity) {
        desbloqueaScroll();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        params.gravity = Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = altoBarraEstado(resources);
        params.format = PixelFormat.TRANSPARENT;

        CustomViewGroup nueva = new CustomViewGroup(context, "barra de estado", activity);
        try {
            manager.addView(nueva, params);
            this.manager = manager;
            this.vista = nueva;
        } catch (RuntimeException e) {
            Log.w("BloqueoHelper", "No se pudo bloquear la barra de estado: " + e.getMessage());
        }
    }

    /**
     * Removes the overlay; does nothing when none was added.
     */
    public void desbloqueaScroll() {
        if (manager != null && vista != null) {
            try {
                manager.removeView(vista);
            } catch (RuntimeException e) {
                Log.w("BloqueoHelper", "No se pudo quitar el bloqueo: " + e.getMessage());
            }
        }
        manager = null;
        vista = null;
    }

    private static int altoBarraEstado(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return (int) (25 * resources.getDisplayMetrics().density);
    }
}
