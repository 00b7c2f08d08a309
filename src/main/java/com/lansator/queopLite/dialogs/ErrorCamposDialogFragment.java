package com.lansator.queopLite.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.lansator.queopLite.R;

/**
 * Tells which contact-data field is missing or wrong. Title and message are set before show and
 * kept in the arguments, so they survive a re-creation.
 */
public class ErrorCamposDialogFragment extends DialogFragment {

	private static final String TITULO = "titulo";
	private static final String MENSAJE = "mensaje";

	public void setTitulo(String titulo) {
		argumentos().putString(TITULO, titulo);
	}

	public void setMensaje(String mensaje) {
		argumentos().putString(MENSAJE, mensaje);
	}

	private Bundle argumentos() {
		if (getArguments() == null) {
			setArguments(new Bundle());
		}
		return getArguments();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = argumentos();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(args.getString(TITULO));
		builder.setMessage(args.getString(MENSAJE));
		builder.setPositiveButton(R.string.ok, null);
		return builder.create();
	}
}
