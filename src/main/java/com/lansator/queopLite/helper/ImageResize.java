package com.lansator.queopLite.helper;

import android.graphics.Bitmap;

/**
 * Scales images to fit a box while keeping their aspect ratio.
 */
public class ImageResize {

    public static Bitmap redimensionarImagenAspecto(Bitmap imagen, float anchoMax, float altoMax) {
        if (imagen == null || imagen.getWidth() == 0 || imagen.getHeight() == 0) {
            return imagen;
        }
        float escala = Math.min(anchoMax / imagen.getWidth(), altoMax / imagen.getHeight());
        int ancho = Math.max(1, Math.round(imagen.getWidth() * escala));
        int alto = Math.max(1, Math.round(imagen.getHeight() * escala));
        return Bitmap.createScaledBitmap(imagen, ancho, alto, true);
    }
}
