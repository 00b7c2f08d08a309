/*
 * Validates the open-ended answer fields of a survey screen before it advances, and records a
 * free-text comment. The validation listener walks its list of field views and marks each failing
 * one with setErroneo. For each failed check it shows one AlertDialog that names only the first
 * failing question. Emptiness is checked before format, and the rules that depend on the NPS score
 * or the comment type come before their own format pass. The listeners share the activity state:
 * respuestaActual is read and changed, alertaOmitirDatos and _dialogTerminos keep the last dialogs
 * shown, and handler with cerrarApp is a delayed timer that is rescheduled around the terms
 * dialog.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;
import java.util.ArrayList;

/**
 * Activity that owns the state shared by both inner listeners; the inner classes are non-static,
 * so they read and write these fields directly.
 */
public class Encuesta extends Activity{

	private Session sesion;
	/**
	 * Answer being built on this screen; ComentarClickListener creates it on first use, and the
	 * NPS and comment-type checks dereference it without a null check.
	 */
	private RespuestaDTO respuestaActual = null;

	/**
	 * Set to true whenever a comment is submitted through ComentarClickListener.
	 */
	private boolean hayMovimiento = false;

	private Handler handler = new Handler();
	/**
	 * Runnable posted to handler with a delay; mostrarTerminos removes any pending post before
	 * posting again, so at most one of its own schedules is pending.
	 */
	private CerrarApp cerrarApp 			= new CerrarApp();

	/**
	 * Holds whichever validation dialog was created last; each failed check overwrites it.
	 */
	private AlertDialog alertaOmitirDatos = null;
	private AlertDialog _dialogTerminos = null;

	/**
	 * When true, a submitted comment is always typed as 2 whatever type was set before.
	 */
	private boolean directoSug = false;

	/**
	 * Becomes true the first time mostrarTerminos runs and is never reset here.
	 */
	private boolean seMostroTerminos = false;

	class GuardarCamposAbiertosClickListener implements View.OnClickListener{

		private Context context;
		/**
		 * Field views to validate, in display order; that order decides which question is named in
		 * an error message.
		 */
		private ArrayList<CamposAbiertosLayoutInterface> camposView;

		/**
		 * First pass: every field except the initial ones must be non-empty. If any is empty, all
		 * empty ones are marked, the first one's question text goes into the message, and false is
		 * returned without running the format pass. If none is empty, the result comes from
		 * validarObligatoriosGeneral.
		 */
		private boolean verificarGeneral(){
			
			String campo = null;
			boolean generalEsValido = true;

			for (int i = 0; i < camposView.size(); i ++){
				CamposAbiertosLayoutInterface campoView = camposView.get(i);
				PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();

				campoLigado.isObligatorio();
				
				// Fields flagged with isCampoInicial are skipped by every check in this class.
				if (!campoView.getPreguntaAbierta().isCampoInicial() && !campoView.isNotEmpty()){
					campoView.setErroneo();
					// Keeps only the first failing question, so fields A and C empty gives a
					// message about A, while both are marked erroneous.
					if (campo == null){
						campo = campoLigado.getPregunta();
					}
					generalEsValido = false;
				}
			}
			
			if (!generalEsValido){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("Error");

				// Language codes 0, 1 and 2 pick the message; any other code leaves the dialog
				// with a title and no message.
				switch (sesion.getEncuestaActual().getIdioma()) {
				case 0: //Español
					builder.setMessage(String.format(getString(R.string.campoAbiertoVacio_es),campo));
					break;
				case 1: //inglés
					builder.setMessage(String.format(getString(R.string.campoAbiertoVacio_eng),campo));
					break;
				case 2: //portugues
					builder.setMessage(String.format(getString(R.string.campoAbiertoVacio_pt),campo));
					break;
				}

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

				alertaOmitirDatos = builder.create();
				alertaOmitirDatos.show();
				// The dialog is shown without blocking, so false is returned at once and the user
				// only dismisses it.
				return generalEsValido;
			}else { 
				return validarObligatoriosGeneral(); 
			}
		}	

		/**
		 * Second pass: the same walk, but it uses isValido, so it catches values that are present
		 * but rejected by the view. It reports the first such question with the "mal formado"
		 * strings.
		 */
		private boolean validarObligatoriosGeneral(){
			String campo = null;
			boolean generalEsValido = true;

			for (int i = 0; i < camposView.size(); i ++){
				CamposAbiertosLayoutInterface campoView = camposView.get(i);
				PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();

				campoLigado.isObligatorio();

				if(!campoView.getPreguntaAbierta().isCampoInicial() && !campoView.isValido()){
					campoView.setErroneo();

					if (campo == null)
						campo = campoLigado.getPregunta();

					generalEsValido = false;
				}
			}
			if (!generalEsValido){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("Error");

				switch (sesion.getEncuestaActual().getIdioma()) {
				case 0: //Español
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_es),campo));
					break;
				case 1: //inglés
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_eng),campo));
					break;
				case 2: //portugues
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_pt),campo));
					break;
				}

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

				alertaOmitirDatos = builder.create();
				alertaOmitirDatos.show();
			}
			return generalEsValido;
		}

		/**
		 * Runs only when an NPS answer exists with a value of at least 0; otherwise it returns
		 * true and skips every NPS rule.
		 */
		private boolean verificarObligatoriosNPS(){
			if (respuestaActual.getRespuestaNps() != null && respuestaActual.getRespuestaNps().getValor() >= 0){


				boolean generalEsValido = true;
				for (int i = 0; i < camposView.size(); i ++){			
					CamposAbiertosLayoutInterface campoView = camposView.get(i);
					PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();


					if(!campoView.getPreguntaAbierta().isCampoInicial()){
						boolean esObligatorio = false;
						// The score picks the flag: 0 to 6 uses isObligatorioDetNps, 7 or 8 uses
						// isObligatorioNeuNps, and 9 or more uses isObligatorioProNps. For
						// example, a score of 7 makes a field required only if isObligatorioNeuNps
						// is true.
						if (respuestaActual.getRespuestaNps().getValor() >= 0 && respuestaActual.getRespuestaNps().getValor() <= 6){
							esObligatorio = campoLigado.isObligatorioDetNps();
						}else if (respuestaActual.getRespuestaNps().getValor() >= 7 && respuestaActual.getRespuestaNps().getValor() <= 8){
							esObligatorio = campoLigado.isObligatorioNeuNps();
						}else if (respuestaActual.getRespuestaNps().getValor() > 8){
							esObligatorio = campoLigado.isObligatorioProNps();
						}
						boolean listaEstaVacio = listaVacia(campoLigado.getTipoPregunta(), campoView.getValue());
						// Null, "" or a list still on its placeholder all count as missing.
						if (esObligatorio && (campoView.getValue() == null || campoView.getValue().equals("") || listaEstaVacio)){
							campoView.setErroneo();
							generalEsValido = false;
						}
					}
				}

				if (!generalEsValido){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setCancelable(true);
					builder.setTitle("Error");
					// The button labels default to Spanish and are replaced only for language
					// codes 1 and 2.
					int btnCancelar = R.string.cancelar_es;
					int btnConfirmar = R.string.confirmar_es;
					switch (sesion.getEncuestaActual().getIdioma()) {
					case 0: //Español
						builder.setMessage("Por favor, complete el(los) campo(s) obligatorio(s). Si omite esta información, su comentario escrito NO SERÁ GUARDADO");
						break;
					case 1: //inglés
						builder.setMessage("Please complete required field (s). If you skip this information, your answer WILL NOT BE SAVED");
						btnCancelar = R.string.cancelar_eng;
						btnConfirmar = R.string.confirmar_eng;
						break;
					case 2: //portugues
						builder.setMessage("Por favor, preencha o (a) campo (s) requerido (s). Se você omitir esta informação, o seu resposta não serão salvas");
						btnCancelar = R.string.cancelar_pt;
						btnConfirmar = R.string.confirmar_pt;
						break;
					}

					// The positive button carries the cancel label and only closes the dialog, so
					// the user can go back and fill in the fields.
					builder.setPositiveButton(btnCancelar, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});

					// The confirm label drops the NPS answer, then moves on in a fixed order:
					// other fields, saving the open fields, terms, and finally avanzar(1). It
					// stops at the first check that returns false.
					builder.setNegativeButton(btnConfirmar, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							respuestaActual.setRespuestaNps(null);

							if (!verificarOtrosCampos()) 
								return;

							guardarCamposAbiertos();
							if (!VerificarTerminos()) 
								return;

							avanzar(1);
						}
					});

					alertaOmitirDatos = builder.create();
					alertaOmitirDatos.show();
					// Returns false while the dialog is open; proceeding happens only through the
					// confirm button.
					return generalEsValido;
				}else { return validarObligatoriosNPS(); }
			}return true;
		}

		/**
		 * Format check for the fields that the NPS score makes required. For each field that is
		 * not required yet, it sets isObligatorio from the score flag, tests isValido, and then
		 * always puts the flag back to false. As a result, fields that were not required on entry
		 * are still not required when it returns.
		 */
		private boolean validarObligatoriosNPS(){
			String campo = null;
			boolean generalEsValido = true;

			for (int i = 0; i < camposView.size(); i ++){			
				CamposAbiertosLayoutInterface campoView = camposView.get(i);
				PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();

				// Fields that are already required are skipped here; the general passes cover
				// them.
				if(!campoView.getPreguntaAbierta().isCampoInicial() && !campoLigado.isObligatorio()){
					if (respuestaActual.getRespuestaNps().getValor() >= 0 && respuestaActual.getRespuestaNps().getValor() <= 6){
						campoLigado.setObligatorio(campoLigado.isObligatorioDetNps());
					}else if (respuestaActual.getRespuestaNps().getValor() >= 7 && respuestaActual.getRespuestaNps().getValor() <= 8){
						campoLigado.setObligatorio(campoLigado.isObligatorioNeuNps());
					}else if (respuestaActual.getRespuestaNps().getValor() > 8){
						campoLigado.setObligatorio(campoLigado.isObligatorioProNps());
					}

					// isValido is read while the temporary flag is set, so the view can apply its
					// required rules to this test.
					if (campoLigado.isObligatorio() && !campoView.isValido()){
						campoView.setErroneo();
						if (campo == null)
							campo = campoLigado.getPregunta();
						generalEsValido = false;
					}
					campoLigado.setObligatorio(false);
				}
			}

			if (!generalEsValido){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("Error");

				switch (sesion.getEncuestaActual().getIdioma()) {
				case 0: //Español
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_es),campo));
					break;
				case 1: //inglés
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_eng),campo));
					break;
				case 2: //portugues
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_pt),campo));
					break;
				}

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

				alertaOmitirDatos = builder.create();
				alertaOmitirDatos.show();
			}
			return generalEsValido;
		}

		/**
		 * Only question type 4 is checked. The value counts as empty when its first 10 characters
		 * equal "Seleccione", ignoring case.
		 */
		private boolean listaVacia(int tipoPregunta, String valor){
			boolean verificacionLista = false;
			if (tipoPregunta == 4){
				try{
					// A value shorter than 10 characters, or a null one, throws; the catch below
					// logs it and the method returns false.
					String busqueda = valor.substring(0, 10);
					if(busqueda.equalsIgnoreCase("Seleccione")){
						verificacionLista = true;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return verificacionLista;
		}

		/**
		 * Same shape as the NPS check, but keyed on the comment type. It returns true at once when
		 * there is no comment: type 0, or a null or empty comment.
		 */
		private boolean verificarObligatoriosPorTipo(){

			if ((respuestaActual.getTipoComentario() == 0 || respuestaActual.getComentario() == null) || (respuestaActual.getComentario().equals("")))
				return true;

			boolean generalEsValido = true;
			for (int i = 0; i < camposView.size(); i ++){
				CamposAbiertosLayoutInterface campoView = camposView.get(i);
				PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();
				if(!campoView.getPreguntaAbierta().isCampoInicial()){
					boolean esObligatorio = false;
					// Type 1 uses isObligatorioFelicitacion, 2 uses isObligatorioSugerencia and 3
					// uses isObligatorioReclamo. Any other type leaves every field optional.
					switch(respuestaActual.getTipoComentario()){
					case 1:
						esObligatorio = campoLigado.isObligatorioFelicitacion();
						break;
					case 2:
						esObligatorio = campoLigado.isObligatorioSugerencia();
						break;
					case 3:
						esObligatorio = campoLigado.isObligatorioReclamo();
						break;
					}
					boolean listaEstaVacio = listaVacia(campoLigado.getTipoPregunta(), campoView.getValue());
					if (esObligatorio && (campoView.getValue() == null || campoView.getValue().equals("") || listaEstaVacio)){
						campoView.setErroneo();
						generalEsValido = false;
					}
				}
			}

			if (!generalEsValido){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("Error");
				String opinion = "";
				String opinion_eng = "";
				String opinion_pt = "";
				String guardado = "";
				// Builds the name of the comment type for the message in each language; for type 3
				// the Spanish word guardado also changes gender.
				switch(respuestaActual.getTipoComentario()){
				case 1:
					opinion = "Felicitación";
					opinion_eng = "Compliment";
					opinion_pt = "Elogio";
					guardado = "GUARDADA";
					break;
				case 2:
					opinion = "Sugerencia";
					opinion_eng = "Suggestion";
					opinion_pt = "sugestão";
					guardado = "GUARDADA";
					break;
				case 3:
					opinion = "Reclamo";
					opinion_eng = "Complain";
					opinion_pt = "Reclamação";
					guardado = "GUARDADO";
					break;
				}

				int btnCancelar = R.string.cancelar_es;
				int btnConfirmar = R.string.confirmar_es;
				switch (sesion.getEncuestaActual().getIdioma()) {
				case 0: //Español
					builder.setMessage("Por favor, complete el(los) campo(s) obligatorio(s). Si omite esta información, su "+(opinion)+" NO SERÁ "+(guardado));
					break;
				case 1: //inglés
					builder.setMessage("Please complete required field (s). If you skip this information, your "+(opinion_eng)+" WILL NOT BE SAVED");
					btnCancelar = R.string.cancelar_eng;
					btnConfirmar = R.string.confirmar_eng;
					break;
				case 2: //portugues
					builder.setMessage("Por favor, preencha o (a) campo (s) requerido (s). Se você omitir esta informação, o seu "+(opinion_pt)+" não serão salvas");
					btnCancelar = R.string.cancelar_pt;
					btnConfirmar = R.string.confirmar_pt;
					break;
				}

				builder.setPositiveButton(btnCancelar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

				// Confirming discards the comment and resets its type to 0, then follows the same
				// continuation chain as the NPS dialog.
				builder.setNegativeButton(btnConfirmar, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1){
						respuestaActual.setComentario(null);
						respuestaActual.setTipoComentario(0);

						if (!verificarOtrosCampos()) return;
						guardarCamposAbiertos();
						if (!VerificarTerminos()) return;

						avanzar(1);
					}
				});

				alertaOmitirDatos = builder.create();
				alertaOmitirDatos.show();
			}else{
				// Runs the format pass only when no required field is missing.
				return validarObligatoriosPorTipo();
			}
			return generalEsValido;
		}

		/**
		 * Like validarObligatoriosNPS: it sets the required flag from the comment type, tests
		 * isValido, and always resets the flag to false afterwards.
		 */
		private boolean validarObligatoriosPorTipo(){
			String campo = null;
			boolean generalEsValido = true;
			for (int i = 0; i < camposView.size(); i ++){
				CamposAbiertosLayoutInterface campoView = camposView.get(i);
				PreguntaAbiertaDTO campoLigado = campoView.getPreguntaAbierta();
				if(!campoView.getPreguntaAbierta().isCampoInicial() && !campoLigado.isObligatorio()){
					switch(respuestaActual.getTipoComentario()){
					case 1:
						campoLigado.setObligatorio(campoLigado.isObligatorioFelicitacion());
						break;
					case 2:
						campoLigado.setObligatorio(campoLigado.isObligatorioSugerencia());
						break;
					case 3:
						campoLigado.setObligatorio(campoLigado.isObligatorioReclamo());
						break;
					}
					if (campoLigado.isObligatorio() && !campoView.isValido()){
						campoView.setErroneo();
						if (campo == null)
							campo = campoLigado.getPregunta();
						generalEsValido = false;
					}
					campoLigado.setObligatorio(false);
				}
			}

			if (!generalEsValido){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(true);
				builder.setTitle("Error");

				switch (sesion.getEncuestaActual().getIdioma()) {
				case 0: //Español
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_es),campo));
					break;
				case 1: //inglés
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_eng),campo));
					break;
				case 2: //portugues
					builder.setMessage(String.format(getString(R.string.campoAbiertoMalFormado_pt),campo));
					break;
				}

				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

				alertaOmitirDatos = builder.create();
				alertaOmitirDatos.show();
			}
			return generalEsValido;
		}
		
		/**
		 * Shows the terms dialog and restarts the close timer at 15000 ms. The answer is preset to
		 * 0 while the dialog is open, and either button replaces it.
		 */
		private void mostrarTerminos(){
			handler.removeCallbacks(cerrarApp);

			Typeface font = Typeface.createFromAsset(getAssets(), "fonts/objective_regular.otf");
			handler.postDelayed(cerrarApp, 15000);

			seMostroTerminos = true;
			respuestaActual.setTerminos(0);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setCancelable(true);
			builder.setTitle("Términos y Condiciones");
			LayoutInflater inflater = LayoutInflater.from(context);
			View dialogLayout = inflater.inflate(R.layout.dialogo_terminos, null);
			TextView label = (TextView) dialogLayout.findViewById(R.id.lblTerminos);
			// Each carriage return in the terms text is replaced by the platform line separator so
			// the TextView breaks lines.
			label.setText(sesion.getEncuestaActual().getTerminos().replaceAll("\r",System.getProperty("line.separator")));
			label.setTypeface(font);
			builder.setView(dialogLayout);
			builder.setPositiveButton("Acepto", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Accepting stores 1 and declining below stores 2. Both advance and then
					// shorten the close timer to 2000 ms.
					respuestaActual.setTerminos(1);
					avanzar(1);
					Log.w("LOG","Enviar con datos, Acepta términos");
					handler.removeCallbacks(cerrarApp);
					handler.postDelayed(cerrarApp, 2000);
				}
			});
			builder.setNegativeButton("No Acepto", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					respuestaActual.setTerminos(2);
					avanzar(1);
					Log.w("LOG","Enviar con datos, No Acepta términos");
					handler.removeCallbacks(cerrarApp);
					handler.postDelayed(cerrarApp, 2000);
				}
			});
			_dialogTerminos = builder.create();
			_dialogTerminos.show();
			// AlertDialog creates its buttons during show(), so they are fetched only after it;
			// the null checks protect the styling if a button is missing.
			Button negativeButton = _dialogTerminos.getButton(AlertDialog.BUTTON_NEGATIVE);
			Button positiveButton = _dialogTerminos.getButton(AlertDialog.BUTTON_POSITIVE);

			if(negativeButton != null) {
				negativeButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.no_acepto));
				negativeButton.setTextColor(context.getResources().getColor(android.R.color.white));
			}
			if(positiveButton != null) {
				positiveButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.acepto));
				positiveButton.setTextColor(context.getResources().getColor(android.R.color.black));
			}
		}
	}

	/**
	 * Submits the text of the given TextView as the comment and advances.
	 */
	class ComentarClickListener implements View.OnClickListener {

		private TextView comentario;

		public ComentarClickListener(TextView comentario) {
			this.comentario = comentario;
		}

		@Override
		public void onClick(View v) {
			// Marks that the screen was used and creates the answer object if this is the first
			// input.
			ocultarTeclado();
			hayMovimiento = true;
			if (respuestaActual == null)
				respuestaActual = new RespuestaDTO();

			if (directoSug) {
				respuestaActual.setTipoComentario(2);
			}
			// The text is trimmed, so input made only of spaces becomes an empty comment.
			respuestaActual.setComentario(comentario.getText().toString().trim());

			avanzar(1);
		}

	}

}
