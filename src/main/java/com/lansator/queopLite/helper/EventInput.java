package com.lansator.queopLite.helper;

import android.hardware.input.InputManager;
import android.view.InputEvent;
import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * Injects touch events through the hidden InputManager.injectInputEvent; it needs the system's
 * INJECT_EVENTS permission, so on an ordinary install it throws.
 */
public class EventInput {

    /** InputManager.INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH */
    private static final int MODO_ESPERAR_FIN = 2;

    public void injectMotionEvent(int inputSource, int action, long when, float x, float y, float pressure)
            throws ReflectiveOperationException {
        MotionEvent evento = MotionEvent.obtain(when, when, action, x, y, pressure, 1.0f, 0, 1.0f, 1.0f, 0, 0);
        evento.setSource(inputSource);
        try {
            Method getInstance = InputManager.class.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object inputManager = getInstance.invoke(null);
            Method inyectar = InputManager.class.getMethod("injectInputEvent", InputEvent.class, int.class);
            inyectar.invoke(inputManager, evento, MODO_ESPERAR_FIN);
        } finally {
            evento.recycle();
        }
    }
}
