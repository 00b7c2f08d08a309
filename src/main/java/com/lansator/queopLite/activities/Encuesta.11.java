/*
 * Drives a survey screen where taps on face options and entries in initial open fields are
 * gathered into one RespuestaDTO held in respuestaActual. Each vote listener records the chosen
 * option for its question, replacing any earlier matching vote. It then tells the question's
 * adapter and posts a delayed avanzar(1) on the shared handler. The initial-fields listener
 * restarts the five-minute reset timer and checks every initial open field for emptiness and then
 * format. It then either stores the non-blank answers and advances, or shows an error dialog that
 * CerrarFragment closes five seconds later.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dialogs.ErrorCamposDialogFragment;
import com.lansator.queopLite.dto.PreguntaEncuestaDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaAbiertaDTO;
import com.lansator.queopLite.dto.RespuestaPreguntaEncuestaDTO;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;
import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;
import java.util.ArrayList;

public class Encuesta extends Activity{
	/**
	 * Stays null until assigned elsewhere; the initial-fields listener reads the survey language
	 * through it, so it must be set before that listener fires.
	 */
	private Session sesion = null;

	/**
	 * Created lazily by whichever listener first records something; votes go into
	 * getrPreguntasEncuestas and open-field answers into getrPreguntasAbiertas.
	 */
	private RespuestaDTO respuestaActual = null;
	/**
	 * The emptiness check and the saving of answers in AvanzarBienvenidaCampoInicial walk this
	 * list, while its format check walks the list passed to that listener's constructor.
	 */
	private ArrayList<CamposAbiertosLayoutInterface> camposAbiertos = new ArrayList<CamposAbiertosLayoutInterface>();
	// si se votó al menos una vez
	private boolean hayMovimiento = false;
	/**
	 * Set to true by VotarCaritas on each tap that is not a skip; the other vote listeners leave
	 * it untouched.
	 */
	private boolean encuestaGuardada = false;

	//para programar el reinicio de la encuesta y las acciones con demora
	private Handler handler = new Handler();
	/**
	 * One shared instance, so removeCallbacks on it cancels the pending reset before a new one is
	 * posted.
	 */
	private ReiniciaEncuestaRunnable reiniciaEncuestaRunnable = new ReiniciaEncuestaRunnable();
	private CerrarApp cerrarApp = new CerrarApp();

	/**
	 * While true, every recorded vote resets controlNpsPrimeroAvance to 0.
	 */
	private boolean npsPrimeroActivado = false;
	//contador de cuantas preguntas se respondieron desde el ultimo NPS
	private int controlNpsPrimeroAvance = 0;

	/**
	 * Click listener for one face option; when idBackground is -1 it neither highlights nor
	 * records a vote, but still schedules the advance.
	 */
	class VotarCaritas implements View.OnClickListener{
		private PreguntaEncuestaDTO pregunta;
		private int opcion;
		private LayoutEncuestaAdapterInterface preguntaEncuestaAdapter;
		private int idBackground;
		/**
		 * Set only by the five-argument constructor; the four-argument one leaves it false, so
		 * those buttons record votes normally.
		 */
		private boolean isNiubiz;

		public VotarCaritas(PreguntaEncuestaDTO pregunta, int opcion, LayoutEncuestaAdapterInterface preguntaEncuestaAdapter, int idBackground){
			this.pregunta = pregunta;
			this.opcion = opcion;
			this.preguntaEncuestaAdapter = preguntaEncuestaAdapter;
			this.idBackground = idBackground;
			this.isNiubiz = false;
		}

		public VotarCaritas(PreguntaEncuestaDTO pregunta, int opcion, LayoutEncuestaAdapterInterface preguntaEncuestaAdapter, int idBackground, boolean isNiubiz){
			this.pregunta = pregunta;
			this.opcion = opcion;
			this.preguntaEncuestaAdapter = preguntaEncuestaAdapter;
			this.idBackground = idBackground;
			this.isNiubiz = isNiubiz;
		}

		@Override
		public void onClick(View v) {

			// A flagged button acts as a skip control: it calls cerrarApp() and records nothing,
			// sets no flags and schedules no advance.
			if(isNiubiz){
				Log.w("LOG", "Cerrar con el botón Omitir en Caritas");
				cerrarApp();
			}else {
				// Marked before the background check, so a tap on an option with no highlight
				// still counts as movement.
				hayMovimiento = true;
				if (respuestaActual == null) {
					respuestaActual = new RespuestaDTO();
				}

				//si hay un fondo para marcar la opción
				if (idBackground != -1) {
					v.setBackgroundResource(idBackground);

					//agregar a la respuestaActual la recepcion
					RespuestaPreguntaEncuestaDTO nuevaRespuesta = new RespuestaPreguntaEncuestaDTO(); //objeto con la proxima respuesta
					nuevaRespuesta.setIdPregunta(pregunta.getIdPregunta());
					nuevaRespuesta.setRespuesta(opcion);
					// The adapter is told of the vote before the list is updated. Whether contains
					// and indexOf find an earlier vote depends on
					// RespuestaPreguntaEncuestaDTO.equals, which decides between replacing and
					// appending.
					preguntaEncuestaAdapter.votar(opcion);
					//si ya se habia votado por esa pregunta
					if (respuestaActual.getrPreguntasEncuestas().contains(nuevaRespuesta)) {
						//la reemplaza
						respuestaActual.getrPreguntasEncuestas().set(respuestaActual.getrPreguntasEncuestas().indexOf(nuevaRespuesta), nuevaRespuesta);
					} else {
						//nunca ha votado la preg, la introduce
						respuestaActual.getrPreguntasEncuestas().add(nuevaRespuesta);
					}

					if (npsPrimeroActivado) {
						controlNpsPrimeroAvance = 0;
					}
				}

				//esperar unos milisegundos antes de cambiar la imagen para ver el efecto
				handler.postDelayed(new VotaCaritaRunnable(1), 200L);
				// Set even when idBackground is -1, and before the posted advance runs 200 ms
				// later.
				encuestaGuardada = true;
			}
		}

	}

	/**
	 * Same recording and delayed-advance flow as VotarCaritas, but without the skip branch and
	 * without setting encuestaGuardada.
	 */
	class VotarCaritas4Acido implements View.OnClickListener{
		private PreguntaEncuestaDTO pregunta;
		private int opcion;
		private LayoutEncuestaAdapterInterface preguntaEncuestaAdapter;
		private int idBackground;

		public VotarCaritas4Acido(PreguntaEncuestaDTO pregunta, int opcion, LayoutEncuestaAdapterInterface preguntaEncuestaAdapter, int idBackground){
			this.pregunta = pregunta;
			this.opcion = opcion;
			this.preguntaEncuestaAdapter = preguntaEncuestaAdapter;
			this.idBackground = idBackground;
		}

		@Override
		public void onClick(View v) {
			hayMovimiento = true;
			if(respuestaActual == null)
				respuestaActual = new RespuestaDTO();

			//si hay un fondo para marcar la opción
			if(idBackground!=-1){
				v.setBackgroundResource(idBackground);

				//agregar a la respuestaActual la recepcion
				RespuestaPreguntaEncuestaDTO nuevaRespuesta = new RespuestaPreguntaEncuestaDTO(); //objeto con la proxima respuesta
				nuevaRespuesta.setIdPregunta(pregunta.getIdPregunta());
				nuevaRespuesta.setRespuesta(opcion);
				preguntaEncuestaAdapter.votar(opcion);
				//si ya se habia votado por esa pregunta
				if(respuestaActual.getrPreguntasEncuestas().contains(nuevaRespuesta)){
					//la reemplaza
					respuestaActual.getrPreguntasEncuestas().set(respuestaActual.getrPreguntasEncuestas().indexOf(nuevaRespuesta), nuevaRespuesta);
				}else{
					//nunca ha votado la preg, la introduce
					respuestaActual.getrPreguntasEncuestas().add(nuevaRespuesta);
				}

				if (npsPrimeroActivado) {
					controlNpsPrimeroAvance = 0;
				}

			}

			//esperar unos milisegundos antes de cambiar la imagen para ver el efecto
			handler.postDelayed(new VotaCaritaRunnable(1), 200L);
		}

	}

	/**
	 * Same logic as VotarCaritas4Acido; only the adapter field name differs.
	 */
	class VotarCaritas5 implements View.OnClickListener{
		private PreguntaEncuestaDTO pregunta;
		private int opcion;
		private LayoutEncuestaAdapterInterface preguntaEncuestaAdapter5caritasVersion2;
		private int idBackground;

		public VotarCaritas5(PreguntaEncuestaDTO pregunta, int opcion, LayoutEncuestaAdapterInterface preguntaEncuestaAdapter5caritasVersion2, int idBackground){
			this.pregunta = pregunta;
			this.opcion = opcion;
			this.preguntaEncuestaAdapter5caritasVersion2 = preguntaEncuestaAdapter5caritasVersion2;
			this.idBackground = idBackground;
		}

		@Override
		public void onClick(View v) {
			hayMovimiento = true;
			if(respuestaActual == null)
				respuestaActual = new RespuestaDTO();

			//si hay un fondo para marcar la opción
			if(idBackground!=-1){
				v.setBackgroundResource(idBackground);

				//agregar a la respuestaActual la recepcion
				RespuestaPreguntaEncuestaDTO nuevaRespuesta = new RespuestaPreguntaEncuestaDTO(); //objeto con la proxima respuesta
				nuevaRespuesta.setIdPregunta(pregunta.getIdPregunta());
				nuevaRespuesta.setRespuesta(opcion);
				preguntaEncuestaAdapter5caritasVersion2.votar(opcion);
				//si ya se habia votado por esa pregunta
				if(respuestaActual.getrPreguntasEncuestas().contains(nuevaRespuesta)){
					//la reemplaza
					respuestaActual.getrPreguntasEncuestas().set(respuestaActual.getrPreguntasEncuestas().indexOf(nuevaRespuesta), nuevaRespuesta);
				}else{
					//nunca ha votado la preg, la introduce
					respuestaActual.getrPreguntasEncuestas().add(nuevaRespuesta);
				}

				if(npsPrimeroActivado) {
					controlNpsPrimeroAvance = 0;
				}

			}

			//esperar unos milisegundos antes de cambiar la imagen para ver el efecto
			handler.postDelayed(new VotaCaritaRunnable(1), 200L);
		}

	}

	/**
	 * Same recording and 200 ms delayed advance as the other vote listeners, with no skip branch.
	 */
	class VotarCaritas7  implements View.OnClickListener{

		private PreguntaEncuestaDTO pregunta;
		private int opcion;
		private LayoutEncuestaAdapterInterface preguntaEncuestaAdapter7caritas;
		private int idBackground;

		public VotarCaritas7(PreguntaEncuestaDTO pregunta, int opcion, LayoutEncuestaAdapterInterface preguntaEncuestaAdapter7caritas, int idBackground){
			this.pregunta = pregunta;
			this.opcion = opcion;
			this.preguntaEncuestaAdapter7caritas = preguntaEncuestaAdapter7caritas;
			this.idBackground= idBackground;
		}

		@Override
		public void onClick(View v) {
			hayMovimiento = true;
			if(respuestaActual == null) {
				respuestaActual = new RespuestaDTO();
			}

			//si hay un fondo para marcar la opción
			if(idBackground!=-1){
				v.setBackgroundResource(idBackground);

				//agregar a la respuestaActual la recepcion
				RespuestaPreguntaEncuestaDTO nuevaRespuesta = new RespuestaPreguntaEncuestaDTO(); //objeto con la proxima respuesta
				nuevaRespuesta.setIdPregunta(pregunta.getIdPregunta());
				nuevaRespuesta.setRespuesta(opcion);
				preguntaEncuestaAdapter7caritas.votar(opcion);
				//si ya se habia votado por esa pregunta
				if(respuestaActual.getrPreguntasEncuestas().contains(nuevaRespuesta)){
					//la reemplaza
					respuestaActual.getrPreguntasEncuestas().set(respuestaActual.getrPreguntasEncuestas().indexOf(nuevaRespuesta), nuevaRespuesta);
				}else{
					//nunca ha votado la preg, la introduce
					respuestaActual.getrPreguntasEncuestas().add(nuevaRespuesta);
				}
				if (npsPrimeroActivado) {
					controlNpsPrimeroAvance = 0;
				}
			}

			//esperar unos milisegundos antes de cambiar la imagen para ver el efecto
			handler.postDelayed(new VotaCaritaRunnable(1), 200L);

		}
	}

	/**
	 * Defers a call to avanzar with a fixed step count; every listener here posts it with 1, so
	 * each vote moves forward once the delay elapses.
	 */
	class VotaCaritaRunnable implements Runnable{
		private int cantidad;

		public VotaCaritaRunnable(int cantidad){
			this.cantidad = cantidad;
		}

		@Override
		public void run() {
			avanzar(cantidad);
		}
	}

	/**
	 * Validates every initial field before storing anything, so when any check fails this click
	 * adds none of these answers to respuestaActual.
	 */
	class AvanzarBienvenidaCampoInicial implements View.OnClickListener{
		private ArrayList<CamposAbiertosLayoutInterface> camposView;

		public AvanzarBienvenidaCampoInicial(ArrayList<CamposAbiertosLayoutInterface> camposView){
			this.camposView = camposView;
		}

		@Override
		public void onClick(View v) {
			// Removing before posting restarts the countdown instead of stacking resets: 1000*60*5
			// = 300000 ms, five minutes after this button was last pressed.
			handler.removeCallbacks(reiniciaEncuestaRunnable);
			handler.postDelayed(reiniciaEncuestaRunnable, 1000*60*5);
			String mensajeCampos = "";
			// Becomes false on any empty or malformed initial field; mensajeCampos keeps only the
			// first message built.
			boolean todoBien = true;
			//verificar que los campos iniciales no estén vacíos
			for (CamposAbiertosLayoutInterface cali : camposAbiertos) {
				if(cali.getPreguntaAbierta().isCampoInicial()){
					if (!cali.isNotEmpty()) {
						cali.setErroneo();
						todoBien = false;

						// Only the first empty field builds the message; later empty fields are
						// still marked erroneous but add no text.
						if (mensajeCampos.length() == 0) {
							Object[] variables = {cali.getPreguntaAbierta().getPregunta()};
							// idioma 0, 1 and 2 pick the _es, _eng and _pt resource; any other
							// value falls back to _es.
							switch (sesion.getEncuestaActual().getIdioma()) {
								case 0: {
									mensajeCampos = String.format(getString(R.string.campoAbiertoVacio_es), variables);
									break;
								}
								case 1:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoVacio_eng), variables);
									break;
								}
								case 2:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoVacio_pt), variables);
									break;
								}
								default:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoVacio_es), variables);
									break;
								}
							}
						}
					}
				}

			}

			//validar el formato de los campos iniciales
			String nombre = "";
			// Runs even after an empty field was found, so malformed fields are marked as well.
			// Because mensajeCampos is already set, the empty-field text wins: if field A is empty
			// and field B is malformed, the message names A.
			for (int i = 0; i < camposView.size(); i++) {
				CamposAbiertosLayoutInterface cali = camposView.get(i);
				if (cali.getPreguntaAbierta().isCampoInicial()){
					if(!cali.isValido()){
						//marcar el campo como erróneo
						cali.setErroneo();
						todoBien = false;

						// Holds the first malformed field's question text; since it is set before
						// the message is built, the format message names that field.
						if(nombre.length()==0){
							//para que se ponga luego en el mensaje de error
							nombre = cali.getPreguntaAbierta().getPregunta();
						}

						if(mensajeCampos.length()==0){
							//error de campo mal formado
							cali.getPreguntaAbierta().getPregunta();
							Object[] variables = {nombre};

							switch (sesion.getEncuestaActual().getIdioma()) {
								case 0: {
									mensajeCampos = String.format(getString(R.string.campoAbiertoMalFormado_es), variables);
									break;
								}
								case 1:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoMalFormado_eng), variables);
									break;
								}
								case 2:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoMalFormado_pt), variables);
									break;
								}
								default:{
									mensajeCampos = String.format(getString(R.string.campoAbiertoMalFormado_es), variables);
									break;
								}
							}
						}
					}
				}

			}
			//si no hubo errores en los campos iniciales
			if (todoBien) {
				// Reached only when every initial field passed both checks.
				for (CamposAbiertosLayoutInterface cali : camposAbiertos) {
					if(cali.getPreguntaAbierta().isCampoInicial()){
						// Values equal to "" are skipped before an answer object is made.
						// Whitespace-only values pass this test but are dropped by the trim check
						// below: "  " creates the object yet adds nothing to the list.
						if (!"".equals(cali.getValue())) {
							if (respuestaActual == null) {
								respuestaActual = new RespuestaDTO();
							}
							RespuestaPreguntaAbiertaDTO resPAbierta = new RespuestaPreguntaAbiertaDTO();
							resPAbierta.setIdPregunta(cali.getPreguntaAbierta().getIdPregunta());
							resPAbierta.setRespuesta(cali.getValue());
							//no guardar respuestas en blanco
							if(!"".equals(resPAbierta.getRespuesta().trim())) {
								respuestaActual.getrPreguntasAbiertas().add(resPAbierta);
							}
						}
					}

				}

				//ir a la otra pregunta, 1 adelante
				avanzar(1);
			} else {
				// On failure there is no advance; the dialog shows the single collected message
				// under the generic error title.
				FragmentManager fragmentManager = getFragmentManager();
				ErrorCamposDialogFragment alerta = new ErrorCamposDialogFragment();
				alerta.setMensaje(mensajeCampos);
				alerta.setTitulo(getString(R.string.error));
				alerta.show(fragmentManager, "tagErrorCampo");
				CerrarFragment cerrarFragment = new CerrarFragment(alerta);
				// The dialog is closed through the handler after 5000 ms, so it goes away even if
				// nobody dismisses it.
				handler.postDelayed(cerrarFragment, 5000);
			}
		}
	}

	/**
	 * Holds one dialog and passes it to ocultarFragmentoDialogo when run; it is posted with a
	 * delay right after that dialog is shown.
	 */
	class CerrarFragment implements Runnable{

		private DialogFragment df;

		public CerrarFragment(DialogFragment df){
			this.df = df;
		}

		@Override
		public void run() {
			ocultarFragmentoDialogo(df);
		}

	}
}
