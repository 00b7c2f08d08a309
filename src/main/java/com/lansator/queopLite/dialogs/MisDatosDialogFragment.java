package com.lansator.queopLite.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.lansator.queopLite.R;
import com.lansator.queopLite.dbo.EncuestaDBO;

/**
 * "Mis datos": how many answers, and how many of them with a comment, are stored on the device
 * and not yet uploaded.
 */
public class MisDatosDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity actividad = getActivity();
		int respuestas = EncuestaDBO.countEncuestasPorSubir(actividad);
		int comentarios = EncuestaDBO.countComentariosPorSubir(actividad);

		AlertDialog.Builder builder = new AlertDialog.Builder(actividad);
		builder.setTitle(R.string.misDatosTitulo);
		builder.setMessage(getString(R.string.misDatosMensaje, respuestas, comentarios));
		builder.setPositiveButton(R.string.ok, null);
		return builder.create();
	}
}
