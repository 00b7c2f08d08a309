/*
 * Wraps a multiple-choice layout so it can be shown, hidden and returned through the same
 * interface as the rating adapters; it reports false from isPreguntaEncuesta, and votar does
 * nothing.
 */
package com.lansator.queopLite.adapter;

import android.view.View;

import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;

public class SeleccionMultipleAdapter implements LayoutEncuestaAdapterInterface {

    private View layoutCointainer;

    public SeleccionMultipleAdapter(View layoutCointainer) {
        this.layoutCointainer = layoutCointainer;
    }

    @Override
    public void mostrar() {
        layoutCointainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void ocultar() {
        layoutCointainer.setVisibility(View.GONE);
    }

    @Override
    public View getLayout() {
        return layoutCointainer;
    }

    @Override
    public boolean isPreguntaEncuesta() {
        return false;
    }

    @Override
    public void votar(int voto) {

    }
}
