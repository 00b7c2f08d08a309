/*
 * Holds one selectable item: an id, text, image counts per position, and a bitmap built from a
 * Base64 image. setImagen decodes the string and scales the bitmap to a width chosen from the
 * display width and the count for the given position. setNumImgNeg, setNumImgNeu or setNumImgPos
 * must therefore be called before it, or the size uses a count of 0. getBitmap returns that scaled
 * result unless setBitmap has replaced it.
 */
package com.lansator.queopLite.dto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lansator.queopLite.helper.ImageResize;

public class ItemDobleClickDTO {

    private int id;
    private String texto;
    private String imagen;
    private Bitmap bitmap;
    private String temp;
    private int numImgNeg;
    private int numImgNeu;
    private int numImgPos;
    private int ie;
    private int idEncuesta;
    private int tipo;

    public int getIe() {
        return ie;
    }

    public void setIe(int ie) {
        this.ie = ie;
    }

    public int getIdEncuesta() {
        return idEncuesta;
    }

    public void setIdEncuesta(int idEncuesta) {
        this.idEncuesta = idEncuesta;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getImagen() {
        return imagen;
    }

    /**
     * Stores the Base64 string unchanged and rebuilds bitmap from it. posicion 0, 1 or 2 picks
     * numImgNeg, numImgNeu or numImgPos; any other value leaves cantidad at 0.
     */
    public void setImagen(String imagen, Context contexto, int posicion) {
        this.imagen = imagen;
        DisplayMetrics metrics = contexto.getResources().getDisplayMetrics();
        int ANCHO = metrics.widthPixels;
        Log.w("DISPLAY", "ANCHO: " + metrics.widthPixels + " ALTO: " + metrics.heightPixels);
        float width;
        int cantidad = 0;

        if (posicion == 0) {
            cantidad = getNumImgNeg();
        } else if (posicion == 1) {
            cantidad = getNumImgNeu();
        } else if (posicion == 2) {
            cantidad = getNumImgPos();
        }

        // El ancho de cada imagen depende de cuantas se muestran en la fila
        if (cantidad == 1) {
            // Example: on a display 1080 pixels wide with cantidad 3, width is 1080 / 4.3 ≈ 251.2;
            // each larger count divides by a larger factor, so images shrink as the row fills.
            width = ANCHO / 3.0f;
        } else if (cantidad == 2) {
            width = ANCHO / 3.5f;
        } else if (cantidad == 3) {
            width = ANCHO / 4.3f;
        } else if (cantidad == 4) {
            width = ANCHO / 5.3f;
        } else if (cantidad == 5) {
            width = ANCHO / 5.8f;
        } else if (cantidad >= 6 && cantidad <= 10) {
            width = ANCHO / 6.8f;
        } else {
            // Reached for cantidad 0 or above 10, which includes an unrecognised posicion;
            // displays under 560 pixels tall use a ninth of the width instead of an eighth.
            if (metrics.heightPixels < 560) {
                width = (ANCHO / 9.0f);
            } else {
                width = (ANCHO / 8.0f);
            }
        }

        // Height is 25 pixels less than width, so a width of 251.2 gives 226.2; both are passed to
        // ImageResize as the target size.
        float height = width - 25;

        // Base64.decode throws IllegalArgumentException on malformed input; by then imagen is
        // already overwritten but bitmap is unchanged.
        byte[] decodedString = Base64.decode(imagen, Base64.DEFAULT);
        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
        Bitmap originalBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        bitmap = ImageResize.redimensionarImagenAspecto(originalBitmap, width, height);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getNumImgNeg() {
        return numImgNeg;
    }

    public void setNumImgNeg(int numImgNeg) {
        this.numImgNeg = numImgNeg;
    }

    public int getNumImgNeu() {
        return numImgNeu;
    }

    public void setNumImgNeu(int numImgNeu) {
        this.numImgNeu = numImgNeu;
    }

    public int getNumImgPos() {
        return numImgPos;
    }

    public void setNumImgPos(int numImgPos) {
        this.numImgPos = numImgPos;
    }
}
