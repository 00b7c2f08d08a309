/*
 * Shows and hides the comment container through the shared layout interface, and keeps its text
 * field so that hiding can drop focus first; it is not a question and ignores votes.
 */
package com.lansator.queopLite.adapter;

import android.view.View;
import android.widget.EditText;

import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;

/**
 * Adaptador de layout de comentario
 */
public class DejarComentarioAdapter implements LayoutEncuestaAdapterInterface{
	private View layoutCointainer;
	private EditText comentarioTxt;
	
	public DejarComentarioAdapter(View layoutCointainer, EditText comentarioTxt) {
		this.layoutCointainer = layoutCointainer;
		this.comentarioTxt = comentarioTxt;
	}

	@Override
	public void mostrar() {
		layoutCointainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void ocultar() {
		// Focus is cleared before the container goes away so that the hidden field does not stay
		// the focused view.
		comentarioTxt.clearFocus();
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
