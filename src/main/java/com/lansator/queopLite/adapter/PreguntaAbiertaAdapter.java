/*
 * Shows and hides the open-question container through the shared layout interface; hiding also
 * makes the separate title view visible, and showing leaves the title untouched. It is not a
 * survey question, and votes on it do nothing.
 */
package com.lansator.queopLite.adapter;

import android.view.View;

import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;

/**
 * Adaptador de layout de pregunta abierta
 */
public class PreguntaAbiertaAdapter implements LayoutEncuestaAdapterInterface{
	private View layoutCointainer;
	/**
	 * Title view that ocultar turns visible.
	 */
	private View titulo;
	
	public PreguntaAbiertaAdapter(View layoutCointainer, View titulo) {
		this.layoutCointainer = layoutCointainer;
		this.titulo = titulo;
	}

	@Override
	public void mostrar() {
		layoutCointainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void ocultar() {
		titulo.setVisibility(View.VISIBLE);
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
