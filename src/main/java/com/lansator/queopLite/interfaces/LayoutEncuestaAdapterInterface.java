/*
 * Declares a survey layout that can be shown, hidden, sent a vote, and queried.
 */
package com.lansator.queopLite.interfaces;

import android.view.View;

public interface LayoutEncuestaAdapterInterface {

    public void mostrar();

    public void ocultar();

    public void votar(int voto);

    public View getLayout();

    public boolean isPreguntaEncuesta();
}
