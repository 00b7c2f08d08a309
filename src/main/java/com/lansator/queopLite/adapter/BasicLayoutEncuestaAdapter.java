/*
 * Wraps a plain container view so the survey screen can show and hide it through the shared layout
 * interface; it reports itself as not a question, and votes on it do nothing.
 */
package com.lansator.queopLite.adapter;

import android.view.View;

import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;

/**
 * Adaptador de layout basico.
 */
public class BasicLayoutEncuestaAdapter implements LayoutEncuestaAdapterInterface{
	private View layoutCointainer;

	public BasicLayoutEncuestaAdapter(View layoutCointainer) {
		this.layoutCointainer = layoutCointainer;
	}

	@Override
	public void mostrar() {
		layoutCointainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void ocultar() {
		// GONE also drops the view from layout, so it takes no space while hidden.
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
	public void votar(int opcion) {
	}

}
