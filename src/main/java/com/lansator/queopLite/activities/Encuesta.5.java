/*
 * Builds every screen of one survey run from an EncuestaDTO and wires its buttons, before the user
 * touches anything. Each screen is inflated into layoutContenedor and gets a matching adapter in
 * listaVistas. The index of that adapter is the navigation position that avanzar, the jump buttons
 * and the NPS-first offset rely on. Screens are appended in a fixed order: optional welcome, the
 * ordered and shuffled rating questions, the three double-click views, the NPS screen and its
 * comment form, the suggestion-box pair, the contact-data screen, and finally the farewell. Inner
 * listeners share activity state such as respuestaActual, hayMovimiento and the welcome and NPS
 * flags, and many of them restart the 15-second cerrarApp timer on handler.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.adapter.BasicLayoutEncuestaAdapter;
import com.lansator.queopLite.adapter.DejarComentarioAdapter;
import com.lansator.queopLite.adapter.PreguntaAbiertaAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta2CarasSiNoAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta2CarasSiNoVbgAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta4CarasAcidoAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta4CarasAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta5CarasVersion2Adapter;
import com.lansator.queopLite.adapter.PreguntaEncuesta5CarasVersion3Adapter;
import com.lansator.queopLite.adapter.PreguntaEncuestaAdapter;
import com.lansator.queopLite.adapter.PreguntaEncuestaAdapter7caritas;
import com.lansator.queopLite.adapter.camposAbiertos.ApellidoCompletoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.BasicCampoAbiertoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.EdadAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.EmailAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.EmailCompletoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.FechaNacimientoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.ListaAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.NombreAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.NombreCompletoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.NumericoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.NumeroBoletaAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.RutAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.SexoAdapter;
import com.lansator.queopLite.adapter.camposAbiertos.TelefonoAdapter;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;
import com.lansator.queopLite.dto.PreguntaEncuestaDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.helper.DesordenaArray;
import com.lansator.queopLite.interfaces.CamposAbiertosLayoutInterface;
import com.lansator.queopLite.interfaces.LayoutEncuestaAdapterInterface;
import java.io.File;
import java.util.ArrayList;

/**
 * All survey screens exist at once as children of layoutContenedor, and moving between them goes
 * through the adapters in listaVistas. Any new screen therefore needs both an addView into the
 * container and an adapter added at the matching point of the list, or every index captured later
 * shifts by one.
 */
public class Encuesta extends Activity {

	/**
	 * Holds every survey screen at once. It is emptied at the start of onPostGetEncuesta, so
	 * building a second survey replaces the screens instead of stacking them under the old ones.
	 */
	private LinearLayout layoutContenedor;
	/**
	 * Only the "isAuto" key is read here. It is switched back to false once a survey has been
	 * built, so later builds see it as false unless something puts it back.
	 */
	private Bundle bundle;
	/**
	 * Frame that holds the survey screens, the logo strip and the menu button. It is re-added to
	 * fullEncuestaLayout on each build, animated in by the image welcome, and handed to every
	 * ClickCaritaDC listener.
	 */
	private FrameLayout encuestaFrameLayout;
	/**
	 * Root frame for one build. It always receives encuestaFrameLayout first, and with the image
	 * welcome it also receives the welcome frame added after it, so the welcome frame is drawn on
	 * top.
	 */
	FrameLayout fullEncuestaLayout;
	/**
	 * Ends up pointing at the welcome image's own menu button when the image welcome is used,
	 * because it is reassigned before the menu listener is attached further down. Otherwise it is
	 * the button inside encuestaFrameLayout.
	 */
	private Button menuBtn;
	/**
	 * Rebuilt on every tap of the menu button, so no popup state carries over between taps.
	 */
	private PopupMenu menuEncuesta;

	
	/**
	 * Ordered screen list; a screen's position here is its navigation index. Indices are captured
	 * from its size at several points (the welcome jump targets, id_vista_campos_abiertos, and
	 * totalPreguntas for NPS-first), so appending order must not change.
	 */
	private ArrayList<LayoutEncuestaAdapterInterface> listaVistas = new ArrayList<LayoutEncuestaAdapterInterface>();
	/**
	 * Open fields whose views are actually on screen: the initial fields of the text welcome, plus
	 * the contact fields that have no stored answer yet. The welcome start listener and the
	 * contact save and skip listeners receive this same list.
	 */
	private ArrayList<CamposAbiertosLayoutInterface> camposAbiertos = new ArrayList<CamposAbiertosLayoutInterface>();
	/**
	 * Every non-initial contact field that was built, including those left off screen because
	 * getRespuestaMap already had a value for them.
	 */
	private ArrayList<CamposAbiertosLayoutInterface> camposAbiertosAll = new ArrayList<CamposAbiertosLayoutInterface>();
	
	/**
	 * Posts the idle callback. Every restart first removes the pending cerrarApp, so at most one
	 * copy of it is queued at a time.
	 */
	private Handler handler = new Handler();
	private CerrarApp cerrarApp = new CerrarApp();

	/**
	 * Reset to false each time the NPS block is built.
	 */
	private boolean isProgresChangedNps = false;
	/**
	 * Guard so that only the first tap on any image-welcome button acts. It is set back to false
	 * whenever the image welcome is built again.
	 */
	private boolean isSeleccionaBienvenida = false;
	/**
	 * Set to true when the image welcome is built. This method never sets it back to false.
	 */
	private boolean isBienvenida = false;

	/**
	 * -1 means no NPS score has been chosen yet. It is reset at the start of each build and again
	 * right before each NPS screen is inflated.
	 */
	private int valorNps = -1;
	/**
	 * True when getDirectoSug() is 1. The suggestion box then skips its category-buttons screen
	 * and opens straight at the comment form, and ComentarClickListener tags the reply with
	 * tipoComentario 2.
	 */
	private boolean directoSug = false;
	private boolean npsPrimero = false;
	/**
	 * True only when NPS-first is requested, the survey has NPS, and at least one view sits before
	 * the NPS screen. Many listeners get an extra argument 1 when it is set, and back buttons are
	 * hidden.
	 */
	private boolean npsPrimeroActivado = false;
	private boolean isNps = false;
	
	/**
	 * Number of listaVistas entries that come before the NPS screen when there is no welcome
	 * entry: maximo, plus 3 when the double-click block exists. It is used as the NPS screen's
	 * index in NPS-first mode.
	 */
	private int totalPreguntas = 0;
	/**
	 * Reset to 0 on each build.
	 */
	private int controlNpsPrimeroAvance = 0;
	private Button botonSiguietenCA;
	private boolean presentaMenu = false;
	private boolean menuEstaVisible = false;

	/**
	 * Index of the contact-data screen in listaVistas. It stays -1 when that screen is not built.
	 */
	private int id_vista_campos_abiertos = -1;

	/**
	 * Scores sent by the three faces of the face-based NPS screen (tipoNps 0): sad sends 3,
	 * neutral 8, happy 10. Against that type's 6/8/10 limits, each score lands in a different
	 * band.
	 */
	public int NPS_CARITA_DETRACTOR = 3;
	public int NPS_CARITA_NEUTRO = 8;
	public int NPS_CARITA_PROMOTOR = 10;

	/**
	 * Score limits chosen per build from getTipoNps(): 6/8/10 for types 0 and 1, and 4/5/7 for
	 * type 2. Any other type leaves them unchanged, so they keep the previous build's values, or 0
	 * before the first build.
	 */
	public int NPS_DETRACTOR;
	public int NPS_NEUTRO;
	public int NPS_PROMOTOR;

	/**
	 * heightPixels is refreshed for every question screen, and values below 600 cause question
	 * texts to be set to 30sp. The image-welcome branch declares locals with the same names, so it
	 * does not update these fields.
	 */
	private int widthPixels;
	private int heightPixels;
	
	/**
	 * Attached to screen backgrounds and forms, so a tap outside the inputs closes the keyboard
	 * and counts as activity for the idle timer.
	 */
	class OnClickListenerHideKeyBoard implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Log.w("CLICK", "click en OnClickListenerHideKeyBoard");
			ocultarTeclado();
			// Removing before posting makes the 15000 ms countdown start again from this tap,
			// instead of queuing a second cerrarApp beside the first.
			handler.removeCallbacks(cerrarApp);
			handler.postDelayed(cerrarApp, 15*1000);
		}
	}
	
	/**
	 * Used by the contact screen's next button. It flags activity and hides the keyboard and
	 * system bars, but unlike the other listeners it does not restart the cerrarApp timer.
	 */
	class OnClickChangeFocusListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			hayMovimiento = true;

			ocultarTeclado();
			hideSystemUI();
		}
	}

	/**
	 * One instance per open field. It holds the field so that a focus change can reset that
	 * field's look through setNormal.
	 */
	class OnFocusCamposAbiertosListener implements View.OnFocusChangeListener {

		private CamposAbiertosLayoutInterface campo;

		/**
		 * hideSystemUI runs when the listener is constructed, which happens once per field while
		 * the screens are being built, not each time a field gains focus.
		 */
		public OnFocusCamposAbiertosListener(CamposAbiertosLayoutInterface campo) {
			Log.w("FOCUS", "Foco en campo abierto, a ocultar UI");
			hideSystemUI();
			this.campo = campo;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// hasFocus is ignored, so the field is reset both when it gains focus and when it
			// loses it, and the idle timer restarts both times.
			campo.setNormal();

			handler.removeCallbacks(cerrarApp);
			handler.postDelayed(cerrarApp, 15*1000);
		}
	}

	/**
	 * Send button of the suggestion-box form. It copies the typed text into respuestaActual and
	 * moves one screen forward.
	 */
	class ComentarClickListener implements View.OnClickListener{

		private TextView comentario;

		public ComentarClickListener(TextView comentario) {
			this.comentario = comentario;
		}

		@Override
		public void onClick(View v) {

			ocultarTeclado();
			hayMovimiento = true;
			// respuestaActual can still be null when no earlier screen created it, for example
			// after jumping from the welcome straight to the comment box. Creating it here keeps
			// the comment from being lost.
			if(respuestaActual == null){
				respuestaActual = new RespuestaDTO();
			}
			// With directoSug there is no category step, so the type is fixed to 2 here. Otherwise
			// whatever tipo respuestaActual already holds is kept.
			if(directoSug){
				respuestaActual.setTipoComentario(2);
			}
			// Surrounding blanks are trimmed. An empty box is stored as an empty string, not null.
			respuestaActual.setComentario(comentario.getText().toString().trim());
			avanzar(1);

		}

	}
	
	/**
	 * Shared by the start, comment and data buttons of the image welcome. flag is 0 for the start
	 * button, or the listaVistas index that was captured when the suggestion box or the contact
	 * screen was appended.
	 */
	class OcultarImgBienvenidaClickListener implements View.OnClickListener{
		
		private FrameLayout frameImg;
		private int flag;
		
		public OcultarImgBienvenidaClickListener(FrameLayout frameImg, int flag) {
			super();
			this.frameImg = frameImg;
			this.flag = flag;
		}

		@Override
		public void onClick(View v) {
			// Only the first tap on any welcome button gets through, so a second quick tap cannot
			// call avanzar twice.
			if(!isSeleccionaBienvenida){
				isSeleccionaBienvenida = true;
				hayMovimiento = true;
				// The welcome frame is hidden and the survey frame shown before avanzar runs, so
				// the screen it selects is inside a visible frame.
				animar(frameImg, false);
				frameImg.setVisibility(View.GONE);
				animar(encuestaFrameLayout, true);
				encuestaFrameLayout.setVisibility(View.VISIBLE);

				avanzar(this.flag);
			}
		}
		
	}
	


	/**
	 * Builds the full screen sequence for encuesta and starts the idle timer. layoutContenedor,
	 * fullEncuestaLayout, encuestaFrameLayout and bundle must already be set, and the session must
	 * hold a current survey, because its assignment id is copied. Failures inside the double-click
	 * and NPS blocks are printed and skipped; anything else propagates.
	 */
	private void onPostGetEncuesta(EncuestaDTO encuesta) {

		// Writes the received survey settings to the warning log before anything is built.
		Log.w("LOG","encuesta.getNombre(): " + encuesta.getNombre());
		Log.w("LOG","encuesta.getIdAsignacion(): " + encuesta.getIdAsignacion());
		Log.w("LOG","encuesta.getIdInstancia(): " + encuesta.getIdInstancia());
		Log.w("LOG","encuesta.getIdioma(): " + encuesta.getIdioma());
		Log.w("LOG","encuesta.getTipoEncuesta(): " + encuesta.getTipoEncuesta());
		Log.w("LOG","encuesta.getEsObligatorioNPS(): " + encuesta.getEsObligatorioNPS());
		Log.w("LOG","encuesta.getEsObligatorioPrincipalDC(): " + encuesta.getEsObligatorioPrincipalDC());
		Log.w("LOG","encuesta.getEsObligatorioDC(): " + encuesta.getEsObligatorioDC());
		Log.w("LOG","encuesta.getDespedidaSugerencia(): " + encuesta.getDespedidaSugerencia());
		Log.w("LOG","encuesta.getDespedidaReclamo(): " + encuesta.getDespedidaReclamo());
		Log.w("LOG","encuesta.getDespedidaNeutro(): " + encuesta.getDespedidaNeutro());
		Log.w("LOG","encuesta.getDespedidaNegativo(): " + encuesta.getDespedidaNegativo());
		Log.w("LOG","encuesta.getTextoMinimoDc(): " + encuesta.getTextoMinimoDc());
		Log.w("LOG","encuesta.getTextoMaximoDc(): " + encuesta.getTextoMaximoDc());
		Log.w("LOG","encuesta.getTextoMinimoNps(): " + encuesta.getTextoMinimoNps());
		Log.w("LOG","encuesta.getTextoMaximoNps(): " + encuesta.getTextoMaximoNps());
		Log.w("LOG","encuesta.getModuloOmitirISN(): " + encuesta.getModuloOmitirISN());
		Log.w("LOG","encuesta.getModuloOmitirISN(): " + encuesta.getTipoIconos());

		LayoutInflater inflater;
		LinearLayout encuestaLayout;

		// Bienvenida con imagen y sus botones de salto
		FrameLayout bienvenidaFrameLayout = null;
		Button iniciaComentario = null;
		Button iniciaDatos = null;
		
		//Fuente
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/objective_regular.otf");
		Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/objective_bold.otf");

		// The Application object is the shared Session, which carries the current survey, the user
		// and the device data.
		Session session = (Session) getApplication();
		
		// maximo may not exceed the number of questions received. For example, maximo 10 with 6
		// questions becomes 6, so every slot built below can be filled.
		if(encuesta.getMaximo() > encuesta.getPreguntasEncuesta().length) {
			encuesta.setMaximo(encuesta.getPreguntasEncuesta().length);
		}

		// Both containers are emptied, which also detaches encuestaFrameLayout. That is why it is
		// added back a few lines below.
		this.layoutContenedor.removeAllViews();
		fullEncuestaLayout.removeAllViews();
		valorNps = -1;

		// Type 0 (faces) and type 1 (0 to 10) share the 6/8/10 limits; type 2 (1 to 7) uses 4/5/7.
		if(encuesta.getTipoNps() == 0 || encuesta.getTipoNps() == 1){
			NPS_DETRACTOR = 6;
			NPS_NEUTRO = 8;
			NPS_PROMOTOR = 10;
		}else if (encuesta.getTipoNps() == 2){
			NPS_DETRACTOR = 4;
			NPS_NEUTRO = 5;
			NPS_PROMOTOR = 7;
		}
		
		
		// New lists rather than clearing the old ones, so nothing from a previous build stays
		// indexed.
		listaVistas = new ArrayList<LayoutEncuestaAdapterInterface>();
		camposAbiertos = new ArrayList<CamposAbiertosLayoutInterface>();
		camposAbiertosAll = new ArrayList<CamposAbiertosLayoutInterface>();
		
		// The incoming DTO takes the assignment id of the survey currently in the session before
		// replacing it. This throws if the session has no current survey.
		encuesta.setIdAsignacion(session.getEncuestaActual().getIdAsignacion());
		session.setEncuestaActual(encuesta);
		
		// Must come after the removeAllViews calls above, since those detached this frame.
		fullEncuestaLayout.addView(encuestaFrameLayout);

		inflater = LayoutInflater.from(this);
        // encuestaLayout is the logo strip. It is hidden further down only when the contact screen
        // is the first view, and it is passed to the NPS and contact listeners.
        encuestaLayout = (LinearLayout) encuestaFrameLayout.findViewById(R.id.linearLogo);
        encuestaLayout.setVisibility(View.VISIBLE);

		// One key listener shared as TextWatcher by every text field built in this method.
		OnPressKeyListener pressKeyListener = new OnPressKeyListener();

		menuBtn = (Button) encuestaFrameLayout.findViewById(R.id.botonMenuEncuesta);
		menuBtn.setVisibility(View.VISIBLE);

		// Device maker and model go into the session on each build.
		session.setMarca(android.os.Build.MANUFACTURER);
		session.setModelo(android.os.Build.MODEL);

		// Logica de Directo_Sug y Nps_Primero
		directoSug = encuesta.getDirectoSug() == 1;
		npsPrimero = encuesta.getNpsPrimero() == 1;
		isNps = encuesta.isNps();
		totalPreguntas = encuesta.getMaximo();
		if(encuesta.isDc()){
			// Worked example: maximo 5 with double-click gives totalPreguntas 8, which is 5
			// question screens plus the question, form and alternate form of the double-click
			// block.
			totalPreguntas = totalPreguntas + 3; // la doble pregunta agrega tres vistas
		}
		// Example: NPS-first requested and NPS enabled, but maximo 0 and no double-click gives
		// totalPreguntas 0, so the mode stays off.
		npsPrimeroActivado = npsPrimero && isNps && totalPreguntas > 0;
		controlNpsPrimeroAvance = 0;
		
		
		
		// Bienvenida
		if(encuesta.isBienvenida()){
			// Type 2 welcome is a full-screen image frame on top of the survey. It is not added to
			// listaVistas, so it takes no navigation index.
			if(encuesta.getTipoBienvenida() == 2){
    			bienvenidaFrameLayout = (FrameLayout) inflater.inflate(R.layout.bienvenida_img_layout, null, false);
    			bienvenidaFrameLayout.setVisibility(View.VISIBLE);
				fullEncuestaLayout.addView(bienvenidaFrameLayout);

            	// From here on the menu listener attaches to the button inside the welcome frame,
            	// not to the one in encuestaFrameLayout.
            	menuBtn = (Button) bienvenidaFrameLayout.findViewById(R.id.botonMenuEncuesta);

            	
            	Button iniciaEncuesta = (Button) bienvenidaFrameLayout.findViewById(R.id.btnIniciaEncuesta);
				iniciaComentario = (Button) bienvenidaFrameLayout.findViewById(R.id.btnIniciaComentarios);
				iniciaDatos = (Button) bienvenidaFrameLayout.findViewById(R.id.btnIniciaDatos);
				ImageView background = (ImageView) bienvenidaFrameLayout.findViewById(R.id.imgBackgroundBienvenida);

				//Obtenemos el tamaño de la pantalla
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int widthPixels = dm.widthPixels;
				int heightPixels = dm.heightPixels;

				// Diagonal de la pantalla en pulgadas, que elige la imagen de fondo
				float widthDpi = dm.densityDpi;
				float heightDpi = dm.densityDpi;
				float widthInches = widthPixels / widthDpi;
				float heightInches = heightPixels / heightDpi;
				double diagonalInches = (double)Math.round(Math.sqrt((widthInches * widthInches) + (heightInches * heightInches)));

				// Example: idEncuesta 12 on a 9-inch screen looks for "12_9.png" in app-private
				// storage. If it is missing, the background stays as the layout defines it.
				String imageName =  encuesta.getIdEncuesta() + "_" + (int)diagonalInches +".png";
				File myDir=getFilesDir();
				File file = new File (myDir, imageName);
				if (file.exists ()){
					background.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				}

    			isBienvenida = true;
    			cargarImagenBienvenida();
    			
    			// Iniciar encuesta
    			this.isSeleccionaBienvenida = false;
    			iniciaEncuesta.setOnClickListener(new OcultarImgBienvenidaClickListener(bienvenidaFrameLayout, 0));
    			
    		} else if(encuesta.getTipoBienvenida() == 1){

    			RelativeLayout bienvenidaLayout = (RelativeLayout) inflater.inflate(R.layout.bienvenida_layout_es, null, false);

	    		bienvenidaLayout.setOnClickListener(new OnClickListenerHideKeyBoard());
	    		TextView bienvenidaTxtView = (TextView) bienvenidaLayout.findViewById(R.id.bienvenidaTxt);

	    		bienvenidaTxtView.setText(encuesta.getBienvenida());

	    		Button comenzarBtn = (Button) bienvenidaLayout.findViewById(R.id.btnBienvenida);

				// Start button image by language code: 1 picks the _eng image, 2 or 4 the _pt
				// image, anything else the _es image, with an instance-specific variant chosen
				// through Constantes.
				if(encuesta.getIdioma() == 1){
	    			comenzarBtn.setBackgroundResource(R.drawable.comenzar_eng);
				}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
					comenzarBtn.setBackgroundResource(R.drawable.comenzar_pt);
				} else {
					if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud) {
						comenzarBtn.setBackgroundResource(R.drawable.comenzar_consalud_es);
					}else{
						comenzarBtn.setBackgroundResource(R.drawable.comenzar_es);
					}
				}
	    		// Default start action moves one screen. It is replaced below when the welcome
	    		// holds initial fields.
	    		comenzarBtn.setOnClickListener(new AvanzarClickListener(1));

				if(encuesta.getPreguntasAbiertas().length > 0){
	    			LinearLayout camposAbiertosLayout = (LinearLayout) bienvenidaLayout.findViewById(R.id.linearCamposAbiertosBienvenida);

	    			for(PreguntaAbiertaDTO unaPreguntaAbierta: encuesta.getPreguntasAbiertas()){
		    			// Only fields flagged as initial go on the welcome; the rest are built
		    			// later on the contact screen.
		    			if(unaPreguntaAbierta.isCampoInicial()){
		    				CamposAbiertosLayoutInterface campoAbierto;
		    				// The adapter is chosen first by tipoPregunta and then, for type 0, by
		    				// the html key. Unknown combinations fall back to the basic text
		    				// field.
		    				switch(unaPreguntaAbierta.getTipoPregunta()){
		    				case 0:
		    					// Calling equals on the literal stays false, without throwing,
		    					// when getHtml() is null.
		    					if("email".equals(unaPreguntaAbierta.getHtml())){
		    						campoAbierto = new EmailAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					}else if("fecNac".equals(unaPreguntaAbierta.getHtml()) || "fechadecumpleaos".equals(unaPreguntaAbierta.getHtml()) ){
		    						campoAbierto = new FechaNacimientoAdapter(this, unaPreguntaAbierta,pressKeyListener,this);
		    					}else if("sexo".equals(unaPreguntaAbierta.getHtml())){
		    						campoAbierto = new SexoAdapter(this, unaPreguntaAbierta);
		    					}

								else if("nombre".equals(unaPreguntaAbierta.getHtml())){
		    						campoAbierto = new NombreAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					}else if("rut".equals(unaPreguntaAbierta.getHtml())){
		    						campoAbierto = new RutAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					}else{
		    						campoAbierto = new BasicCampoAbiertoAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					}
		    					break;
		    				case 1:
		    					campoAbierto = new BasicCampoAbiertoAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					break;
		    				case 2:
		    					campoAbierto = new NumericoAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					break;
		    				case 3:
		    					campoAbierto = new FechaNacimientoAdapter(this, unaPreguntaAbierta,pressKeyListener,this);
		    					break;
		    				case 4:
		    					campoAbierto = new ListaAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					break;
		    				default:
		    					campoAbierto = new BasicCampoAbiertoAdapter(this, unaPreguntaAbierta, pressKeyListener);
		    					break;
		    				}

		    				 // The focus listener is attached before the field joins
		    				 // camposAbiertos, and its view goes into the welcome's own field
		    				 // container.
		    				 campoAbierto.setFocusListener(new OnFocusCamposAbiertosListener(campoAbierto));
		    				 this.camposAbiertos.add(campoAbierto);

		    				 camposAbiertosLayout.addView(campoAbierto.getView());
		    			}
		    		}
		    		
		    		// Si hay campos iniciales
		    		if(this.camposAbiertos.size() > 0){
		    			// With initial fields present, start is handled by a listener that
		    			// receives those fields instead of the plain advance.
		    			comenzarBtn.setOnClickListener(new AvanzarBienvenidaCampoInicial(camposAbiertos));
		    		}
					
		    	}
		    	
		    	// Added to the container and to listaVistas together, so the text welcome is view
		    	// 0.
		    	this.layoutContenedor.addView(bienvenidaLayout);
				BasicLayoutEncuestaAdapter bienvenidaAdapter = new BasicLayoutEncuestaAdapter(bienvenidaLayout);
				this.listaVistas.add(bienvenidaAdapter);
				
    		}
    	}

		LinearLayout layoutMenu = (LinearLayout) inflater.inflate(R.layout.menu_layout, null);

		// Each tap marks the menu as shown and creates a fresh PopupMenu anchored on the tapped
		// button.
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Session session = (Session) Encuesta.this.getApplication();

				presentaMenu = true;
				menuEstaVisible = true;
				menuEncuesta = new PopupMenu(Encuesta.this, v);

				menuEncuesta.inflate(R.menu.encuesta);


				menuEncuesta.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// The item choice is delegated to seleccionItemMenu, and its result tells
						// PopupMenu whether the click was handled.
						boolean r = seleccionItemMenu(item);

						return r;
					}
				});
				menuEncuesta.setOnDismissListener(new PopupMenu.OnDismissListener() {

					@Override
					public void onDismiss(PopupMenu menu) {
						// System bars are hidden again when the popup closes.
						hideSystemUI();
					}
				});

				menuEncuesta.show();

				// hideSystemUI runs right after show and once more 500 ms later on a new Handler,
				// so the bars are hidden again if they came back while the popup opened.
				hideSystemUI();

				final Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {

						hideSystemUI();

					}
				}, 500);


			}



		});
    	
    	// preguntasRandom is filled with nulls first, because ArrayList.set only works on existing
    	// positions. A capacity alone creates no slots, and set on an empty list throws.
    	int k = 0;
		ArrayList<PreguntaEncuestaDTO> preguntasRandom = new ArrayList<PreguntaEncuestaDTO>(encuesta.getMaximo());
		for(int i = 0; i < encuesta.getMaximo(); i++) {
			preguntasRandom.add(null);
		}
		
		ArrayList<PreguntaEncuestaDTO> desordenar = new ArrayList<PreguntaEncuestaDTO>();
		
		// Acá se setean las preguntas que vienen con orden
		for(k=0; k < encuesta.getPreguntasEncuesta().length; k++) {
			try {
				if(encuesta.getPreguntasEncuesta()[k].getOrden() != 0) {
				    preguntasRandom.set((encuesta.getPreguntasEncuesta()[k].getOrden() - 1), encuesta.getPreguntasEncuesta()[k]);
				}
			} catch(Exception e) {}
		}

		// Las preguntas fijas ocupan los primeros espacios libres
		for(int y = 0; y <encuesta.getPreguntasEncuesta().length; y++) {
			if(encuesta.getPreguntasEncuesta()[y].isFija()){

				for(int j=0; j < encuesta.getMaximo(); j++) {

					if(preguntasRandom.get(j) == null) {
						preguntasRandom.set(j , encuesta.getPreguntasEncuesta()[y]);
						break;
					}
				}
			}
		}
		
		
		// Acá se setean las preguntas que no tienen seteo
		for(int j=0; j < encuesta.getPreguntasEncuesta().length; j++) {
			if(!encuesta.getPreguntasEncuesta()[j].isFija() && !preguntasRandom.contains(encuesta.getPreguntasEncuesta()[j])) { 
				desordenar.add(encuesta.getPreguntasEncuesta()[j]);
			}
		}
		
		
        // The collected questions are passed to DesordenaArray.go and then read in their resulting
        // order, so that order decides which of them take the free slots.
        DesordenaArray.go(desordenar);
		
		// Each collected question takes the first free slot, and any that find none are dropped.
		// Example: maximo 4, A with orden 2, B fixed, C, D and E free gives [null,A,null,null],
		// then [B,A,null,null]; if the list comes back as E, C, D, the result is [B,A,E,C] and D
		// is left out.
		for(k=0; k < desordenar.size(); k++) {
            for(int j=0; j < encuesta.getMaximo(); j++) {
                if(preguntasRandom.get(j) == null) {
                	preguntasRandom.set(j, desordenar.get(k));
                    break;
                }
            }
        }

		for(k=0; k< encuesta.getMaximo(); k++) {

			PreguntaEncuestaDTO preguntaEncuestaDTO = (PreguntaEncuestaDTO) preguntasRandom.get(k);
			int resIdPantalla;
			// Layout by survey type: 1 and 8 use the four-face layout, 6 and 7 the two five-face
			// layouts, 4 and 5 the seven-face layout, and every other type (including 3, 9 and 10)
			// the three-button layout.
			if(encuesta.getTipoEncuesta() == 1 ||encuesta.getTipoEncuesta() == 8){
    			resIdPantalla = R.layout.pregunta_4_caras_layout;
    		} else if(encuesta.getTipoEncuesta() == 6){
				resIdPantalla = R.layout.pregunta_5_caras_version2_layout;
			} else if(encuesta.getTipoEncuesta() == 7){
				resIdPantalla = R.layout.pregunta_5_caras_version3_layout;
			}else if(encuesta.getTipoEncuesta() == 4 ||encuesta.getTipoEncuesta() == 5){
				resIdPantalla = R.layout.pregunta_7_caras_layout;
			}
    		else{
    			resIdPantalla = R.layout.pregunta_layout;
    		}

			// Display metrics are read again for each question, and the question text shrinks to
			// 30sp on screens under 600 px high.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			this.heightPixels = dm.heightPixels;

			// Inflated with no parent, so getLayoutParams() stays null until the layout is added
			// to layoutContenedor. That is why the height is set only after addView.
			FrameLayout layout = (FrameLayout) inflater.inflate(resIdPantalla, null, false);
			layout.setOnClickListener(new OnClickListenerHideKeyBoard());

			TextView preguntaEncuestaTxtView = (TextView) layout.findViewById(R.id.txtPreguntaEncuesta);
			TextView preguntaEncabezadoEncuesta = (TextView) layout.findViewById(R.id.txtEncabezadoPreguntaEncuesta);
			if (this.heightPixels < 600) {
				preguntaEncuestaTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			}
			String txtPregunta = preguntaEncuestaDTO.getPregunta();
			
			// The question text is rendered through Html.fromHtml, so markup in the pregunta
			// string shows formatted instead of literal.
			preguntaEncuestaTxtView.setText(Html.fromHtml(txtPregunta));

			preguntaEncuestaTxtView.setTypeface(typeface);
			preguntaEncabezadoEncuesta.setTypeface(typeface1);
			
			// A grey flag image is created for each question with 5 px margins, and its only use
			// here is being handed to the question's adapter.
			ImageView banderaImg = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	    	params.setMargins(5, 5, 5, 5);
	    	
			banderaImg.setLayoutParams(params);
			banderaImg.setImageResource(R.drawable.flag_gris);
			banderaImg.setVisibility(View.VISIBLE);

	    	ImageButton btnAtras = (ImageButton) layout.findViewById(R.id.btnAtrasPreguntasEncuesta);

	    	// No back button on the first listed screen, nor when NPS-first is active, since
	    	// earlier screens are then reached through the NPS-first path.
	    	if(listaVistas.size() == 0 || npsPrimeroActivado) {
	    		btnAtras.setVisibility(View.GONE);
	    	}
	    	
	    	btnAtras.setOnClickListener(new AvanzarClickListener(-1));

			// Type 9 reuses the three-button layout as a yes/no choice. The middle button is
			// blanked and gets no listener, so only the two outer buttons vote.
			if(encuesta.getTipoEncuesta() == 9)
			{
				PreguntaEncuesta2CarasSiNoAdapter preg4CarasAdapter = new PreguntaEncuesta2CarasSiNoAdapter(layout, banderaImg,this);
				Button caritaAlegre = (Button) layout.findViewById(R.id.caritaAlegre);
				Button caritaNormal = (Button) layout.findViewById(R.id.caritaNormal);
				Button caritaTriste = (Button) layout.findViewById(R.id.caritaTriste);
				caritaAlegre.setBackgroundResource(R.drawable.btn_si);
				caritaNormal.setBackgroundResource(R.drawable.blanco);
				caritaTriste.setBackgroundResource(R.drawable.btn_no);
				// VotarCaritas takes the question, the option constant, the adapter and the image
				// to show once selected.
				caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg4CarasAdapter, R.drawable.btn_si_sel));
				caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg4CarasAdapter, R.drawable.btn_no_sel));

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					// -1 for both the option and the selected image marks the skip choice, as
					// opposed to a real answer.
					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg4CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}


				layoutContenedor.addView(layout);
				// Height can only be set now, since layout params exist only after addView.
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;	
				// Only the screen that ends up at index 0 is made visible here. The rest keep the
				// visibility their layout gives them until navigation changes it.
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg4CarasAdapter);
			}
			else if(encuesta.getTipoEncuesta() == 10){

				PreguntaEncuesta2CarasSiNoVbgAdapter preg4CarasAdapter = new PreguntaEncuesta2CarasSiNoVbgAdapter(layout, banderaImg,this);
				Button caritaAlegre = (Button) layout.findViewById(R.id.caritaAlegre);
				Button caritaNormal = (Button) layout.findViewById(R.id.caritaNormal);
				Button caritaTriste = (Button) layout.findViewById(R.id.caritaTriste);
				caritaAlegre.setBackgroundResource(R.drawable.btn_bg_si);
				caritaNormal.setBackgroundResource(R.drawable.blanco);
				caritaTriste.setBackgroundResource(R.drawable.btn_bg_no);
				caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg4CarasAdapter, R.drawable.btn_bg_si_sel));
				caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg4CarasAdapter, R.drawable.btn_bg_no_sel));

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg4CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}



				layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg4CarasAdapter);

			}else if(encuesta.getTipoEncuesta() == 1){
			    	
				PreguntaEncuesta4CarasAdapter preg4CarasAdapter = new PreguntaEncuesta4CarasAdapter(layout, banderaImg,this);
   			    Button caritaMuyAlegre = (Button) layout.findViewById(R.id.caritaMuyAlegre);
	     	    Button caritaAlegre = (Button) layout.findViewById(R.id.caritaAlegre);
			    Button caritaTriste = (Button) layout.findViewById(R.id.caritaTriste);
			    Button caritaMuyTriste = (Button) layout.findViewById(R.id.caritaMuyTriste);

				// Vote listeners are attached only for tipoIconos 1 or 2. With any other value the
				// faces keep their layout images and have no vote action.
				if(encuesta.getTipoIconos() == 1){
					caritaMuyAlegre.setBackgroundResource(R.drawable.face_muy_bien);
					caritaAlegre.setBackgroundResource(R.drawable.face_bien);
					caritaTriste.setBackgroundResource(R.drawable.face_mal_reg);
					caritaMuyTriste.setBackgroundResource(R.drawable.face_mal);
					caritaMuyAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg4CarasAdapter, R.drawable.face_muy_bien_sel));
					caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg4CarasAdapter, R.drawable.face_bien_sel));
					caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg4CarasAdapter, R.drawable.face_mal_reg_sel));
					caritaMuyTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg4CarasAdapter, R.drawable.face_mal_sel));
				}
				else if(encuesta.getTipoIconos() == 2)
				{
					caritaMuyAlegre.setBackgroundResource(R.drawable.face4_muy_bien_v2);
					caritaAlegre.setBackgroundResource(R.drawable.face4_bien_v2);
					caritaTriste.setBackgroundResource(R.drawable.face4_mal_reg_v2);
					caritaMuyTriste.setBackgroundResource(R.drawable.face4_mal_v2);
					caritaMuyAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg4CarasAdapter, R.drawable.face4_muy_bien_sel_v2));
					caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg4CarasAdapter, R.drawable.face4_bien_sel_v2));
					caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg4CarasAdapter, R.drawable.face4_mal_reg_sel_v2));
					caritaMuyTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg4CarasAdapter, R.drawable.face4_mal_sel_v2));
				}

			    Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg4CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

			    this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
			    }

			    this.listaVistas.add(preg4CarasAdapter);
			} else if(encuesta.getTipoEncuesta() == 8){

				PreguntaEncuesta4CarasAcidoAdapter preg4CarasAdapter = new PreguntaEncuesta4CarasAcidoAdapter(layout, banderaImg,this);
				Button caritaMuyAlegre = (Button) layout.findViewById(R.id.caritaMuyAlegre);
				Button caritaAlegre = (Button) layout.findViewById(R.id.caritaAlegre);
				Button caritaTriste = (Button) layout.findViewById(R.id.caritaTriste);
				Button caritaMuyTriste = (Button) layout.findViewById(R.id.caritaMuyTriste);

				if(encuesta.getTipoIconos() == 1){
					caritaMuyAlegre.setBackgroundResource(R.drawable.face_muy_bien);
					caritaAlegre.setBackgroundResource(R.drawable.face_bien);
					caritaTriste.setBackgroundResource(R.drawable.face_mal_reg);
					caritaMuyTriste.setBackgroundResource(R.drawable.face_mal);
					caritaMuyAlegre.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_4, preg4CarasAdapter, R.drawable.face_muy_bien_sel));
					caritaAlegre.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_3, preg4CarasAdapter, R.drawable.face_bien_sel));
					caritaTriste.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_2, preg4CarasAdapter, R.drawable.face_mal_reg_sel));
					caritaMuyTriste.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_1, preg4CarasAdapter, R.drawable.face_mal_sel));
				}
				else if(encuesta.getTipoIconos() == 2)
				{
					caritaMuyAlegre.setBackgroundResource(R.drawable.face4_muy_bien_v2);
					caritaAlegre.setBackgroundResource(R.drawable.face4_bien_v2);
					caritaTriste.setBackgroundResource(R.drawable.face4_mal_reg_v2);
					caritaMuyTriste.setBackgroundResource(R.drawable.face4_mal_v2);
					caritaMuyAlegre.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_4, preg4CarasAdapter, R.drawable.face4_muy_bien_sel_v2));
					caritaAlegre.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_3, preg4CarasAdapter, R.drawable.face4_bien_sel_v2));
					caritaTriste.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_2, preg4CarasAdapter, R.drawable.face4_mal_reg_sel_v2));
					caritaMuyTriste.setOnClickListener(new VotarCaritas4Acido(preguntaEncuestaDTO, Constantes.opcion4carasAcido_1, preg4CarasAdapter, R.drawable.face4_mal_sel_v2));
				}

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg4CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg4CarasAdapter);
			}
			else if(encuesta.getTipoEncuesta() == 6) {


				PreguntaEncuesta5CarasVersion2Adapter preg5CarasAdapter = new PreguntaEncuesta5CarasVersion2Adapter(layout, banderaImg, this);
				Button carita5 = (Button) layout.findViewById(R.id.carita5);
				Button carita4 = (Button) layout.findViewById(R.id.carita4);
				Button carita3 = (Button) layout.findViewById(R.id.carita3);
				Button carita2 = (Button) layout.findViewById(R.id.carita2);
				Button carita1 = (Button) layout.findViewById(R.id.carita1);

				carita5.setBackgroundResource(R.drawable.face5_5_v2);
				carita4.setBackgroundResource(R.drawable.face5_4_v2);
				carita3.setBackgroundResource(R.drawable.face5_3_v2);
				carita2.setBackgroundResource(R.drawable.face5_2_v2);
				carita1.setBackgroundResource(R.drawable.face5_1_v2);

				carita5.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 5, preg5CarasAdapter, R.drawable.face5_5_sel_v2));
				carita4.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 4, preg5CarasAdapter, R.drawable.face5_4_sel_v2));
				carita3.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 3, preg5CarasAdapter, R.drawable.face5_3_sel_v2));
				carita2.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 2, preg5CarasAdapter, R.drawable.face5_2_sel_v2));
				carita1.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 1, preg5CarasAdapter, R.drawable.face5_1_sel_v2));

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg5CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg5CarasAdapter);
			} else if(encuesta.getTipoEncuesta() == 7){

				PreguntaEncuesta5CarasVersion3Adapter preg5CarasVersion3Adapter = new PreguntaEncuesta5CarasVersion3Adapter(layout, banderaImg, this);
				Button carita5 = (Button) layout.findViewById(R.id.carita5);
				Button carita4 = (Button) layout.findViewById(R.id.carita4);
				Button carita3 = (Button) layout.findViewById(R.id.carita3);
				Button carita2 = (Button) layout.findViewById(R.id.carita2);
				Button carita1 = (Button) layout.findViewById(R.id.carita1);

				carita5.setBackgroundResource(R.drawable.face5_5_v3);
				carita4.setBackgroundResource(R.drawable.face5_4_v3);
				carita3.setBackgroundResource(R.drawable.face5_3_v3);
				carita2.setBackgroundResource(R.drawable.face5_2_v3);
				carita1.setBackgroundResource(R.drawable.face5_1_v3);

				carita5.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 5, preg5CarasVersion3Adapter, R.drawable.face5_5_sel_v3));
				carita4.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 4, preg5CarasVersion3Adapter, R.drawable.face5_4_sel_v3));
				carita3.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 3, preg5CarasVersion3Adapter, R.drawable.face5_3_sel_v3));
				carita2.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 2, preg5CarasVersion3Adapter, R.drawable.face5_2_sel_v3));
				carita1.setOnClickListener(new VotarCaritas5(preguntaEncuestaDTO, 1, preg5CarasVersion3Adapter, R.drawable.face5_1_sel_v3));

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg5CarasVersion3Adapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg5CarasVersion3Adapter);
			}else if(encuesta.getTipoEncuesta() == 4){
		    	PreguntaEncuestaAdapter7caritas preg8CarasAdapter = new PreguntaEncuestaAdapter7caritas(layout, banderaImg,this);
		    	Button carita1 = (Button) layout.findViewById(R.id.carita1);
			    Button carita2 = (Button) layout.findViewById(R.id.carita2);
			    Button carita3 = (Button) layout.findViewById(R.id.carita3);
			    Button carita4 = (Button) layout.findViewById(R.id.carita4);
			    Button carita5 = (Button) layout.findViewById(R.id.carita5);
			    Button carita6 = (Button) layout.findViewById(R.id.carita6);
			    Button carita7 = (Button) layout.findViewById(R.id.carita7);

			    if(encuesta.getTipoIconos() == 1){
	    		carita1.setBackgroundResource(R.drawable.carita1);
	    		carita2.setBackgroundResource(R.drawable.carita2);
	    		carita3.setBackgroundResource(R.drawable.carita3);
	    		carita4.setBackgroundResource(R.drawable.carita4);
	    		carita5.setBackgroundResource(R.drawable.carita5);
	    		carita6.setBackgroundResource(R.drawable.carita6);
	    		carita7.setBackgroundResource(R.drawable.carita7);

				carita1.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 1, preg8CarasAdapter, R.drawable.carita1_sel));
				carita2.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 2, preg8CarasAdapter, R.drawable.carita2_sel));
				carita3.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 3, preg8CarasAdapter, R.drawable.carita3_sel));
				carita4.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 4, preg8CarasAdapter, R.drawable.carita4_sel));
				carita5.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 5, preg8CarasAdapter, R.drawable.carita5_sel));
				carita6.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 6, preg8CarasAdapter, R.drawable.carita6_sel));
				carita7.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 7, preg8CarasAdapter, R.drawable.carita7_sel));

			    }else if(encuesta.getTipoIconos() == 2){
			    	carita1.setBackgroundResource(R.drawable.carita1_v2);
		    		carita2.setBackgroundResource(R.drawable.carita2_v2);
		    		carita3.setBackgroundResource(R.drawable.carita3_v2);
		    		carita4.setBackgroundResource(R.drawable.carita4_v2);
		    		carita5.setBackgroundResource(R.drawable.carita5_v2);
		    		carita6.setBackgroundResource(R.drawable.carita6_v2);
		    		carita7.setBackgroundResource(R.drawable.carita7_v2);

					carita1.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 1, preg8CarasAdapter, R.drawable.carita1_sel_v2));
					carita2.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 2, preg8CarasAdapter, R.drawable.carita2_sel_v2));
					carita3.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 3, preg8CarasAdapter, R.drawable.carita3_sel_v2));
					carita4.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 4, preg8CarasAdapter, R.drawable.carita4_sel_v2));
					carita5.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 5, preg8CarasAdapter, R.drawable.carita5_sel_v2));
					carita6.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 6, preg8CarasAdapter, R.drawable.carita6_sel_v2));
					carita7.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 7, preg8CarasAdapter, R.drawable.carita7_sel_v2));

			    }
				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg8CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg8CarasAdapter);
			} else if(encuesta.getTipoEncuesta() == 5) {

				PreguntaEncuestaAdapter7caritas preg8CarasAdapter = new PreguntaEncuestaAdapter7caritas(layout, banderaImg, this);

				Button carita1 = (Button) layout.findViewById(R.id.carita1);
				Button carita2 = (Button) layout.findViewById(R.id.carita2);
				Button carita3 = (Button) layout.findViewById(R.id.carita3);
				Button carita4 = (Button) layout.findViewById(R.id.carita4);
				Button carita5 = (Button) layout.findViewById(R.id.carita5);
				Button carita6 = (Button) layout.findViewById(R.id.carita6);
				Button carita7 = (Button) layout.findViewById(R.id.carita7);

				if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud) {
					carita1.setBackgroundResource(R.drawable.carita1_num_consalud);
					carita2.setBackgroundResource(R.drawable.carita2_num_consalud);
					carita3.setBackgroundResource(R.drawable.carita3_num_consalud);
					carita4.setBackgroundResource(R.drawable.carita4_num_consalud);
					carita5.setBackgroundResource(R.drawable.carita5_num_consalud);
					carita6.setBackgroundResource(R.drawable.carita6_num_consalud);
					carita7.setBackgroundResource(R.drawable.carita7_num_consalud);

					carita1.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 1, preg8CarasAdapter, R.drawable.carita1_sel_num_consalud));
					carita2.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 2, preg8CarasAdapter, R.drawable.carita2_sel_num_consalud));
					carita3.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 3, preg8CarasAdapter, R.drawable.carita3_sel_num_consalud));
					carita4.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 4, preg8CarasAdapter, R.drawable.carita4_sel_num_consalud));
					carita5.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 5, preg8CarasAdapter, R.drawable.carita5_sel_num_consalud));
					carita6.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 6, preg8CarasAdapter, R.drawable.carita6_sel_num_consalud));
					carita7.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 7, preg8CarasAdapter, R.drawable.carita7_sel_num_consalud));
				} else {
					carita1.setBackgroundResource(R.drawable.carita1_num);
					carita2.setBackgroundResource(R.drawable.carita2_num);
					carita3.setBackgroundResource(R.drawable.carita3_num);
					carita4.setBackgroundResource(R.drawable.carita4_num);
					carita5.setBackgroundResource(R.drawable.carita5_num);
					carita6.setBackgroundResource(R.drawable.carita6_num);
					carita7.setBackgroundResource(R.drawable.carita7_num);

					carita1.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 1, preg8CarasAdapter, R.drawable.carita1_sel_num));
					carita2.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 2, preg8CarasAdapter, R.drawable.carita2_sel_num));
					carita3.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 3, preg8CarasAdapter, R.drawable.carita3_sel_num));
					carita4.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 4, preg8CarasAdapter, R.drawable.carita4_sel_num));
					carita5.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 5, preg8CarasAdapter, R.drawable.carita5_sel_num));
					carita6.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 6, preg8CarasAdapter, R.drawable.carita6_sel_num));
					carita7.setOnClickListener(new VotarCaritas7(preguntaEncuestaDTO, 7, preg8CarasAdapter, R.drawable.carita7_sel_num));
				}

				Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
				// Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if(encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						if(encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg8CarasAdapter, -1));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
				}

				this.listaVistas.add(preg8CarasAdapter);
			} else {

				PreguntaEncuestaAdapter preg3CarasAdapter = new PreguntaEncuestaAdapter(layout, banderaImg, this);
	    	    Button caritaAlegre = (Button) layout.findViewById(R.id.caritaAlegre);
	    	    Button caritaNormal = (Button) layout.findViewById(R.id.caritaNormal);
	    	    Button caritaTriste = (Button) layout.findViewById(R.id.caritaTriste);

	    	    if (encuesta.getTipoIconos() == 1){
					caritaAlegre.setBackgroundResource(R.drawable.face_bien);
					caritaNormal.setBackgroundResource(R.drawable.face_reg);
					caritaTriste.setBackgroundResource(R.drawable.face_mal);
					caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg3CarasAdapter, R.drawable.face_bien_sel));
					caritaNormal.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionNormal, preg3CarasAdapter, R.drawable.face_reg_sel));
					caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg3CarasAdapter, R.drawable.face_mal_sel));
				}else if (encuesta.getTipoIconos() == 2) {
					caritaAlegre.setBackgroundResource(R.drawable.ic_smiled);
					caritaNormal.setBackgroundResource(R.drawable.ic_neutral);
					caritaTriste.setBackgroundResource(R.drawable.ic_sad);
					caritaAlegre.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionAlegre, preg3CarasAdapter, R.drawable.ic_smiled));
					caritaNormal.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionNormal, preg3CarasAdapter, R.drawable.ic_neutral));
					caritaTriste.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, Constantes.opcionTriste, preg3CarasAdapter, R.drawable.ic_sad));
				}
	    	    // Type 3 drops the middle face, which leaves a two-choice version of this screen.
	    	    if(encuesta.getTipoEncuesta() == 3){

					caritaNormal.setVisibility(View.GONE);
				}

	    	    Button noAplicaButton = (Button) layout.findViewById(R.id.btnNoAplica);
	    	    // Si la pregunta contiene disponibilidad de apagado muestro el apagado
				if(preguntaEncuestaDTO.getNoAplica() == 1) {
					if (encuesta.getModuloOmitirISN() == 0) {
						noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_es_v2);
						if (encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_eng_v2);
						} else if (encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_noaplica_pt_v2);
						}
					} else {
						// This branch's default omit image differs from the other branches; idioma
						// 1 or 2/4 still replaces it.
						noAplicaButton.setBackgroundResource(R.drawable.button_omitir_active_niubiz);
						if (encuesta.getIdioma() == 1) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_eng);
						} else if (encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
							noAplicaButton.setBackgroundResource(R.drawable.btn_omitir_pt);
						}
					}

					// Only this branch passes the trailing true to VotarCaritas.
					noAplicaButton.setOnClickListener(new VotarCaritas(preguntaEncuestaDTO, -1, preg3CarasAdapter, -1, true));
					noAplicaButton.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(layout);
				layout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layout.setVisibility(View.VISIBLE);
			    }

			    this.listaVistas.add(preg3CarasAdapter);
			}
		}

		// Doble pregunta (pregunta, formulario de comentario y formulario alternativo)
		try {
			if(encuesta.isDc()) {
				int resIdPantallaDc;
				// Layout by tipoDc: 11 is the 0-to-10 row, 4 and 10 four faces, 12 five buttons, 7
				// to 9 seven buttons, and every other value (2, 3, 14, 100) the three-button
				// layout.
				if(encuesta.getTipoDc() == 11) {
					resIdPantallaDc = R.layout.pregunta_layout_dobleclick_nps;
				} else if(encuesta.getTipoDc() == 4 || encuesta.getTipoDc() == 10) {
					resIdPantallaDc = R.layout.pregunta_layout_4_caras_dobleclick;
				} else if(encuesta.getTipoDc() == 12) {
					resIdPantallaDc = R.layout.pregunta_layout_5_caras_dobleclick;
				} else if(encuesta.getTipoDc() == 7 || encuesta.getTipoDc() == 8 || encuesta.getTipoDc() == 9) {
					resIdPantallaDc = R.layout.pregunta_layout_7_caras_dobleclick;
				} else {
					resIdPantallaDc = R.layout.pregunta_layout_dobleclick;
				}

				FrameLayout layoutDc = (FrameLayout) inflater.inflate(resIdPantallaDc, null, false);
				layoutDc.setOnClickListener(new OnClickListenerHideKeyBoard());

				ImageButton btnAtras = (ImageButton) layoutDc.findViewById(R.id.btnAtrasPreguntasEncuesta);
				// Same back-button rule as the question screens: hidden when this is the first
				// listed screen or NPS-first is active.
				if(listaVistas.size() == 0 || npsPrimeroActivado) {
					btnAtras.setVisibility(View.GONE);
				}
				btnAtras.setOnClickListener(new AvanzarClickListener(-1));

				// All buttons start null, and only the group matching tipoDc is looked up. Each
				// later listener block uses just the group its own tipoDc selected.
				Button nps0Button = null, nps1Button = null, nps2Button = null, nps3Button = null, nps4Button = null, nps5Button = null;
				Button nps6Button = null, nps7Button = null, nps8Button = null, nps9Button = null, nps10Button = null;
				Button nota1Button = null, nota2Button = null, nota3Button = null, nota4Button = null;
				Button nota5Button = null, nota6Button = null, nota7Button = null;
				Button caritaMuyTristeButton = null, caritaTristeButton = null, caritaNormalButton = null;
				Button caritaAlegreButton = null, caritaMuyAlegreButton = null;

				if(encuesta.getTipoDc() == 11) {
					nps0Button = (Button) layoutDc.findViewById(R.id.rb0);
					nps1Button = (Button) layoutDc.findViewById(R.id.rb1);
					nps2Button = (Button) layoutDc.findViewById(R.id.rb2);
					nps3Button = (Button) layoutDc.findViewById(R.id.rb3);
					nps4Button = (Button) layoutDc.findViewById(R.id.rb4);
					nps5Button = (Button) layoutDc.findViewById(R.id.rb5);
					nps6Button = (Button) layoutDc.findViewById(R.id.rb6);
					nps7Button = (Button) layoutDc.findViewById(R.id.rb7);
					nps8Button = (Button) layoutDc.findViewById(R.id.rb8);
					nps9Button = (Button) layoutDc.findViewById(R.id.rb9);
					nps10Button = (Button) layoutDc.findViewById(R.id.rb10);
				} else if(encuesta.getTipoDc() == 7 || encuesta.getTipoDc() == 8 || encuesta.getTipoDc() == 9) {
					nota1Button = (Button) layoutDc.findViewById(R.id.nota_1);
					nota2Button = (Button) layoutDc.findViewById(R.id.nota_2);
					nota3Button = (Button) layoutDc.findViewById(R.id.nota_3);
					nota4Button = (Button) layoutDc.findViewById(R.id.nota_4);
					nota5Button = (Button) layoutDc.findViewById(R.id.nota_5);
					nota6Button = (Button) layoutDc.findViewById(R.id.nota_6);
					nota7Button = (Button) layoutDc.findViewById(R.id.nota_7);
					// Types 7 and 9 show the numbered images, while type 8 shows the v2 faces on
					// the same seven buttons.
					if(encuesta.getTipoDc() != 8){
						nota1Button.setBackgroundResource(R.drawable.carita1_num);
						nota2Button.setBackgroundResource(R.drawable.carita2_num);
						nota3Button.setBackgroundResource(R.drawable.carita3_num);
						nota4Button.setBackgroundResource(R.drawable.carita4_num);
						nota5Button.setBackgroundResource(R.drawable.carita5_num);
						nota6Button.setBackgroundResource(R.drawable.carita6_num);
						nota7Button.setBackgroundResource(R.drawable.carita7_num);
					}else{
						nota1Button.setBackgroundResource(R.drawable.carita1_v2);
						nota2Button.setBackgroundResource(R.drawable.carita2_v2);
						nota3Button.setBackgroundResource(R.drawable.carita3_v2);
						nota4Button.setBackgroundResource(R.drawable.carita4_v2);
						nota5Button.setBackgroundResource(R.drawable.carita5_v2);
						nota6Button.setBackgroundResource(R.drawable.carita6_v2);
						nota7Button.setBackgroundResource(R.drawable.carita7_v2);
					}
				} else if(encuesta.getTipoDc() == 12) {
					nota1Button = (Button) layoutDc.findViewById(R.id.nota_1);
					nota2Button = (Button) layoutDc.findViewById(R.id.nota_2);
					nota3Button = (Button) layoutDc.findViewById(R.id.nota_3);
					nota4Button = (Button) layoutDc.findViewById(R.id.nota_4);
					nota5Button = (Button) layoutDc.findViewById(R.id.nota_5);

					// The five buttons of type 12 borrow images 2 to 6 of the seven-image v2 set.
					nota1Button.setBackgroundResource(R.drawable.carita2_v2);
					nota2Button.setBackgroundResource(R.drawable.carita3_v2);
					nota3Button.setBackgroundResource(R.drawable.carita4_v2);
					nota4Button.setBackgroundResource(R.drawable.carita5_v2);
					nota5Button.setBackgroundResource(R.drawable.carita6_v2);
				} else if(encuesta.getTipoDc() == 2 || encuesta.getTipoDc() == 3) {
					caritaTristeButton = (Button) layoutDc.findViewById(R.id.caritaTriste);
					caritaNormalButton = (Button) layoutDc.findViewById(R.id.caritaNormal);
					caritaAlegreButton = (Button) layoutDc.findViewById(R.id.caritaAlegre);
					if(encuesta.getTipoIconos() == 1) {
						caritaTristeButton.setBackgroundResource(R.drawable.face_mal);
						caritaNormalButton.setBackgroundResource(R.drawable.face_reg);
						caritaAlegreButton.setBackgroundResource(R.drawable.face_bien);
					}else if(encuesta.getTipoIconos() == 2){
						caritaTristeButton.setBackgroundResource(R.drawable.face_mal_v2);
						caritaNormalButton.setBackgroundResource(R.drawable.face_reg_v2);
						caritaAlegreButton.setBackgroundResource(R.drawable.face_bien_v2);
					}
					// Type 2 blanks the middle face, and it gets no listener below, leaving two
					// choices.
					if(encuesta.getTipoDc() == 2){
						caritaNormalButton.setBackgroundResource(R.drawable.blanco);
					}
				} else if(encuesta.getTipoDc() == 100) {
					caritaTristeButton = (Button) layoutDc.findViewById(R.id.caritaTriste);
					caritaNormalButton = (Button) layoutDc.findViewById(R.id.caritaNormal);
					caritaAlegreButton = (Button) layoutDc.findViewById(R.id.caritaAlegre);
					caritaTristeButton.setBackgroundResource(R.drawable.btn_no);
					caritaNormalButton.setBackgroundResource(R.drawable.blanco);
					caritaAlegreButton.setBackgroundResource(R.drawable.btn_si);
				} else if(encuesta.getTipoDc() == 14) {
					caritaTristeButton = (Button) layoutDc.findViewById(R.id.caritaTriste);
					caritaNormalButton = (Button) layoutDc.findViewById(R.id.caritaNormal);
					caritaAlegreButton = (Button) layoutDc.findViewById(R.id.caritaAlegre);
					caritaTristeButton.setBackgroundResource(R.drawable.btn_bg_no);
					caritaNormalButton.setBackgroundResource(R.drawable.blanco);
					caritaAlegreButton.setBackgroundResource(R.drawable.btn_bg_si);
				} else if(encuesta.getTipoDc() == 4 || encuesta.getTipoDc() == 10) {
					caritaMuyTristeButton = (Button) layoutDc.findViewById(R.id.caritaMuyTriste);
					caritaTristeButton = (Button) layoutDc.findViewById(R.id.caritaTriste);
					caritaAlegreButton = (Button) layoutDc.findViewById(R.id.caritaAlegre);
					caritaMuyAlegreButton = (Button) layoutDc.findViewById(R.id.caritaMuyAlegre);
					if (encuesta.getTipoIconos() == 1) {
						caritaMuyTristeButton.setBackgroundResource(R.drawable.face_mal);
						caritaTristeButton.setBackgroundResource(R.drawable.face_mal_reg);
						caritaAlegreButton.setBackgroundResource(R.drawable.face_bien);
						caritaMuyAlegreButton.setBackgroundResource(R.drawable.face_muy_bien);
					} else if (encuesta.getTipoIconos() == 2) {
						caritaMuyTristeButton.setBackgroundResource(R.drawable.face4_mal_v2);
						caritaTristeButton.setBackgroundResource(R.drawable.face4_mal_reg_v2);
						caritaAlegreButton.setBackgroundResource(R.drawable.face4_bien_v2);
						caritaMuyAlegreButton.setBackgroundResource(R.drawable.face4_muy_bien_v2);
					}
				}

				// The omit button is shown only when the main double-click answer is optional.
				// AvanzarClickListener(3) passes over all three views of this block; with
				// NPS-first the extra argument 1 is added.
				if(encuesta.getEsObligatorioPrincipalDC() == 0) {
					Button omitirButton = (Button) layoutDc.findViewById(R.id.btnOmitir);
					omitirButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);

					if(encuesta.getIdioma() == 1) {
						omitirButton.setBackgroundResource(R.drawable.btn_omitir_eng);
					} else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4) {
						omitirButton.setBackgroundResource(R.drawable.btn_omitir_pt);
					}
					omitirButton.setVisibility(View.VISIBLE);
					
					if(npsPrimeroActivado) {
						omitirButton.setOnClickListener(new AvanzarClickListener(3, 1));
					} else {
						omitirButton.setOnClickListener(new AvanzarClickListener(3));
					}
				}

				TextView txtPreguntaEncuestaDC = (TextView) layoutDc.findViewById(R.id.txtPreguntaEncuesta);
				if (this.heightPixels < 600) {
					txtPreguntaEncuestaDC.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				}

				// Se despliega el texto de dobleclick, si es que lo tiene puesto
				if(encuesta.getPreguntaDc() != null && encuesta.getPreguntaDc().trim().length() > 0) {
					txtPreguntaEncuestaDC.setText(encuesta.getPreguntaDc());
				}
				
				// Se despliega el formulario
				LinearLayout formComentarioLayout = (LinearLayout) inflater.inflate(R.layout.form_layout_dobleclick, null, false);

				Button btnComentarForm1 = (Button) formComentarioLayout.findViewById(R.id.btnComentarForm1);
				Button btnComentarForm2 = (Button) formComentarioLayout.findViewById(R.id.btnComentarForm2);
				Button btnOmitirComentarioForm1 = (Button) formComentarioLayout.findViewById(R.id.btnOmitirComentarioForm1);

				// Send and omit images: tipoIconos 1 picks an instance-specific set chosen through
				// Constantes, or the default set; tipoIconos 2 picks the v2 set.
				if(encuesta.getTipoIconos() == 1){
					if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						btnOmitirComentarioForm1.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
					}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						btnOmitirComentarioForm1.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
					}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						btnOmitirComentarioForm1.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
					}else{
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es);
						btnOmitirComentarioForm1.setBackgroundResource(R.drawable.btn_omitir_es);
					}

				}else if(encuesta.getTipoIconos() == 2){
					btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					btnOmitirComentarioForm1.setBackgroundResource(R.drawable.btn_omitir_es_v2);
				}

				//Para Mostrar o Ocultar el botón de Omitir
				if(encuesta.getEsObligatorioDC() == 1) {
					btnOmitirComentarioForm1.setVisibility(View.GONE);
				}

				// Se despliega el formulario alternativo
				LinearLayout formComentarioOtroLayout = (LinearLayout) inflater.inflate(R.layout.form_layout_dobleclick_otro, null, false);

				TextView txtView = (TextView) formComentarioLayout.findViewById(R.id.dcTextView);

				Button btnComentarOtro1 = (Button) formComentarioOtroLayout.findViewById(R.id.btnComentarForm1);
				Button btnComentarOtro2 = (Button) formComentarioOtroLayout.findViewById(R.id.btnComentarForm2);
				Button omitirButton1 = (Button) formComentarioOtroLayout.findViewById(R.id.btnOmitirComentarioForm1);
				Button omitirButton2 = (Button) formComentarioOtroLayout.findViewById(R.id.btnOmitirComentarioForm2);

				if(encuesta.getTipoIconos() == 1){
					if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
						btnComentarOtro1.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						btnComentarOtro2.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						omitirButton1.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
						omitirButton2.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
					}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
						btnComentarOtro1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						btnComentarOtro2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						omitirButton1.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
						omitirButton2.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
					}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
						btnComentarOtro1.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						btnComentarOtro2.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						omitirButton1.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
						omitirButton2.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
					}else{
						btnComentarOtro1.setBackgroundResource(R.drawable.btn_enviar_es);
						btnComentarOtro2.setBackgroundResource(R.drawable.btn_enviar_es);
						omitirButton1.setBackgroundResource(R.drawable.btn_omitir_es);
						omitirButton2.setBackgroundResource(R.drawable.btn_omitir_es);
					}
				}else if(encuesta.getTipoIconos() == 2)
				{
					btnComentarOtro1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					btnComentarOtro2.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					omitirButton1.setBackgroundResource(R.drawable.btn_omitir_es_v2);
					omitirButton2.setBackgroundResource(R.drawable.btn_omitir_es_v2);
				}

				// ClickCaritaDC's second argument is a group and the third the value. On the
				// 0-to-10 row, 0 to 6 go to group 0, 7 and 8 to group 1, and 9 and 10 to group 2.
				if(encuesta.getTipoDc() == 11) {
					nps0Button.setOnClickListener(new ClickCaritaDC(this, 0, 0, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_0_1_sel));
					nps1Button.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_1_1_sel));
					nps2Button.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_2_1_sel));
					nps3Button.setOnClickListener(new ClickCaritaDC(this, 0, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_3_1_sel));
					nps4Button.setOnClickListener(new ClickCaritaDC(this, 0, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_4_1_sel));
					nps5Button.setOnClickListener(new ClickCaritaDC(this, 0, 5, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_5_1_sel));
					nps6Button.setOnClickListener(new ClickCaritaDC(this, 0, 6, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_6_1_sel));
					nps7Button.setOnClickListener(new ClickCaritaDC(this, 1, 7, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_7_1_sel));
					nps8Button.setOnClickListener(new ClickCaritaDC(this, 1, 8, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_8_1_sel));
					nps9Button.setOnClickListener(new ClickCaritaDC(this, 2, 9, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_9_1_sel));
					nps10Button.setOnClickListener(new ClickCaritaDC(this, 2, 10, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.nps_10_1_sel));

					// Default end labels are used unless both custom texts are present and
					// non-empty. A minimum text with an empty maximum keeps both defaults.
					String texto_minimo_dc = "Muy difícil";
					String texto_maximo_dc = "Muy fácil";

					if(encuesta.getTextoMinimoDc() != null && encuesta.getTextoMaximoDc() != null && encuesta.getTextoMinimoDc().length() > 0 &&	encuesta.getTextoMaximoDc().length() > 0) {
						texto_minimo_dc = encuesta.getTextoMinimoDc();
						texto_maximo_dc = encuesta.getTextoMaximoDc();
					}

					TextView txtTextoMinimoDc = (TextView) layoutDc.findViewById(R.id.txtTextoMinimoDc);
					TextView txtTextoMaximoDc = (TextView) layoutDc.findViewById(R.id.txtTextoMaximoDc);

					txtTextoMinimoDc.setText(texto_minimo_dc);
					txtTextoMaximoDc.setText(texto_maximo_dc);
				} else if(encuesta.getTipoDc() == 7) {
					nota1Button.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita1_sel_num));
					nota2Button.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita2_sel_num));
					nota3Button.setOnClickListener(new ClickCaritaDC(this, 0, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita3_sel_num));
					nota4Button.setOnClickListener(new ClickCaritaDC(this, 0, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita4_sel_num));
					nota5Button.setOnClickListener(new ClickCaritaDC(this, 1, 5, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita5_sel_num));
					nota6Button.setOnClickListener(new ClickCaritaDC(this, 2, 6, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita6_sel_num));
					nota7Button.setOnClickListener(new ClickCaritaDC(this, 2, 7, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita7_sel_num));
				} else if(encuesta.getTipoDc() == 8) {
					nota1Button.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita1_sel_v2));
					nota2Button.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita2_sel_v2));
					nota3Button.setOnClickListener(new ClickCaritaDC(this, 0, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita3_sel_v2));
					nota4Button.setOnClickListener(new ClickCaritaDC(this, 0, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita4_sel_v2));
					nota5Button.setOnClickListener(new ClickCaritaDC(this, 1, 5, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita5_sel_v2));
					nota6Button.setOnClickListener(new ClickCaritaDC(this, 2, 6, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita6_sel_v2));
					nota7Button.setOnClickListener(new ClickCaritaDC(this, 2, 7, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita7_sel_v2));
				} else if(encuesta.getTipoDc() == 9) {
					nota1Button.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita1_sel_num));
					nota2Button.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita2_sel_num));
					nota3Button.setOnClickListener(new ClickCaritaDC(this, 0, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita3_sel_num));
					nota4Button.setOnClickListener(new ClickCaritaDC(this, 1, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita4_sel_num));
					nota5Button.setOnClickListener(new ClickCaritaDC(this, 2, 5, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita5_sel_num));
					nota6Button.setOnClickListener(new ClickCaritaDC(this, 2, 6, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita6_sel_num));
					nota7Button.setOnClickListener(new ClickCaritaDC(this, 2, 7, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita7_sel_num));
				} else if(encuesta.getTipoDc() == 12) {
					nota1Button.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita2_sel_v2));
					nota2Button.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita3_sel_v2));
					nota3Button.setOnClickListener(new ClickCaritaDC(this, 1, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita4_sel_v2));
					nota4Button.setOnClickListener(new ClickCaritaDC(this, 2, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita5_sel_v2));
					nota5Button.setOnClickListener(new ClickCaritaDC(this, 2, 5, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.carita6_sel_v2));
				} else if(encuesta.getTipoDc() == 2 || encuesta.getTipoDc() == 3) {
					if(encuesta.getTipoIconos() == 1){
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 0, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_sel));
						if(encuesta.getTipoDc() == 3) {
							caritaNormalButton.setOnClickListener(new ClickCaritaDC(this, 1, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_reg_sel));
						}
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_bien_sel));
					}else if(encuesta.getTipoIconos() == 2){
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 0, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_sel_v2));
						if(encuesta.getTipoDc() == 3) {
							caritaNormalButton.setOnClickListener(new ClickCaritaDC(this, 1, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_reg_sel_v2));
						}
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_bien_sel_v2));
					}
				} else if(encuesta.getTipoDc() == 100) {
					caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 0, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.btn_no_sel));
					caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.btn_si_sel));
				} else if(encuesta.getTipoDc() == 14) {
					caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 0, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.btn_bg_no_sel));
					caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.btn_bg_si_sel));
				} else if(encuesta.getTipoDc() == 4) {
					if(encuesta.getTipoIconos() == 1){
						caritaMuyTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_sel));
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_reg_sel));
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_bien_sel));
						caritaMuyAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_muy_bien_sel));
					}else if(encuesta.getTipoIconos() == 2){
						caritaMuyTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_mal_sel_v2));
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_mal_reg_sel_v2));
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_bien_sel_v2));
						caritaMuyAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_muy_bien_sel_v2));
					}
				} else if(encuesta.getTipoDc() == 10) {
					if(encuesta.getTipoIconos() == 1){
						caritaMuyTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_sel));
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_mal_reg_sel));
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 1, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_bien_sel));
						caritaMuyAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face_muy_bien_sel));
					}else if(encuesta.getTipoIconos() == 2){
						caritaMuyTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 1, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_mal_sel_v2));
						caritaTristeButton.setOnClickListener(new ClickCaritaDC(this, 0, 2, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_mal_reg_sel_v2));
						caritaAlegreButton.setOnClickListener(new ClickCaritaDC(this, 1, 3, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_bien_sel_v2));
						caritaMuyAlegreButton.setOnClickListener(new ClickCaritaDC(this, 2, 4, txtView, encuesta, encuestaFrameLayout, formComentarioLayout, formComentarioOtroLayout, R.drawable.face4_muy_bien_sel_v2));
					}
				}

				// Se agregan los componentes al layout
				this.layoutContenedor.addView(layoutDc);
				this.layoutContenedor.addView(formComentarioLayout);
				this.layoutContenedor.addView(formComentarioOtroLayout);
				
				// Only the question view gets full height; both forms keep the size their layouts
				// give them.
				layoutDc.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
				if(listaVistas.size() == 0) {
					layoutDc.setVisibility(View.VISIBLE);
				}
				
				// Se agregan los layout a los item del adapter respectivamente
				BasicLayoutEncuestaAdapter layoutAdapter = new BasicLayoutEncuestaAdapter(layoutDc);
				BasicLayoutEncuestaAdapter formComentarioLayoutAdapter = new BasicLayoutEncuestaAdapter(formComentarioLayout);
				BasicLayoutEncuestaAdapter formComentarioOtroLayoutAdapter = new BasicLayoutEncuestaAdapter(formComentarioOtroLayout);
				
				// Se agregan las vistas a la lista de adapter
				this.listaVistas.add(layoutAdapter);
				this.listaVistas.add(formComentarioLayoutAdapter);
				this.listaVistas.add(formComentarioOtroLayoutAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The NPS block has its own try, so a failure here is printed and the suggestion box and
		// later screens are still built.
		try {
			isProgresChangedNps = false;
		
			if(encuesta.isNps()) {
				
				// Type 1 is the 0-to-10 radio row. Its omit and send buttons are on the score
				// screen itself, and the comment form follows as the next view.
				if(encuesta.getTipoNps() == 1){
					int resIdPantallaNPS = R.layout.nps_layout_es;
					int resIdPantallaNPSForm = R.layout.form_nps_layout_es;
					
					// The instance-specific score layout applies only to the default language,
					// because the idioma checks below override it.
					if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud)
						resIdPantallaNPS = R.layout.nps_layout_consalud_es;

					if(encuesta.getIdioma() == 1){
						resIdPantallaNPS = R.layout.nps_layout_eng;
						resIdPantallaNPSForm = R.layout.form_nps_layout_eng;
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						resIdPantallaNPS = R.layout.nps_layout_pt;
						resIdPantallaNPSForm = R.layout.form_nps_layout_pt;
					}
					
					// Reset right before the score screen so it starts without a chosen value.
					valorNps = -1;
					LinearLayout layoutNps = (LinearLayout) inflater.inflate(resIdPantallaNPS, null, false);
					
					// Se toma el formulario de comentario
					LinearLayout formNpsComentario = (LinearLayout) inflater.inflate(resIdPantallaNPSForm, null, false);
					formNpsComentario.setOnClickListener(new OnClickListenerHideKeyBoard());

					// Scale-end labels start from language defaults (idioma 1, or 2/4) and are
					// replaced only when both custom texts are present and non-empty.
					String textoNpsMinimo = "No recomendable";
					String textoNpsMaximo = "Muy recomendable";
					
					if(encuesta.getIdioma() == 1){
						textoNpsMinimo = "Not likely to recommend";
						textoNpsMaximo = "Extremely likely to recommend";
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						textoNpsMinimo = "Nada provável";
						textoNpsMaximo = "Extremamente provável";
					}
					
					// Si el texto máximo y mínimo vienen informados
					if(encuesta.getTextoMinimoNps() != null && encuesta.getTextoMaximoNps() != null && encuesta.getTextoMinimoNps().length() > 0 && 
							encuesta.getTextoMaximoNps().length() > 0) {
						textoNpsMinimo = encuesta.getTextoMinimoNps();
						textoNpsMaximo = encuesta.getTextoMaximoNps();
					}
					
					TextView txtTextoMinimoNps = (TextView) layoutNps.findViewById(R.id.txtTextoMinimoNps);
					TextView txtTextoMaximoNps = (TextView) layoutNps.findViewById(R.id.txtTextoMaximoNps);
					
					txtTextoMinimoNps.setText(textoNpsMinimo);
					txtTextoMaximoNps.setText(textoNpsMaximo);

					RadioGroup rdgGrupo = (RadioGroup) layoutNps.findViewById(R.id.rdgGrupo);
					// Score changes on the radio row are handled by NpsOnChangeListener.
					rdgGrupo.setOnCheckedChangeListener(new NpsOnChangeListener());
					
					// The form's heading view is handed to the send listener, together with the
					// application context.
					TextView txtView = (TextView) formNpsComentario.findViewById(R.id.npsFormTextView);
					
					// Customizar botones
					Button omitirButton = (Button) layoutNps.findViewById(R.id.btnOmitirComentarioForm1);
					Button mandarButton = (Button) layoutNps.findViewById(R.id.btnEnviarForm1);
					
					if(encuesta.getTipoIconos() == 1){
						if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						}else{
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_es);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_es);

							if(encuesta.getIdioma() == 1){
								omitirButton.setBackgroundResource(R.drawable.btn_omitir_eng);
								mandarButton.setBackgroundResource(R.drawable.btn_enviar_eng);
							}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
			    				omitirButton.setBackgroundResource(R.drawable.btn_omitir_pt);
			    				mandarButton.setBackgroundResource(R.drawable.btn_enviar_pt);
			    			}
						}

					}else if(encuesta.getTipoIconos() == 2){
						omitirButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						mandarButton.setBackgroundResource(R.drawable.btn_enviar_es_v2);

						if(encuesta.getIdioma() == 1){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_eng);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_eng);
						}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_pt);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_pt);
						}
					}
					
					// In normal flow, omit skips two views (score screen and comment form). With
					// NPS-first, omit and send get the extra 1 and omit moves one step instead.
					if(npsPrimeroActivado) {
						omitirButton.setOnClickListener(new AvanzarClickListener(1, 1));
						mandarButton.setOnClickListener(new ResponderNPSClickListener(txtView, getApplicationContext(), 1));
					} else {
						omitirButton.setOnClickListener(new AvanzarClickListener(2));
						mandarButton.setOnClickListener(new ResponderNPSClickListener(txtView, getApplicationContext()));
					}

					// Si NPS es Obligatorio entonces se oculta el botón de omitir
					if(encuesta.getEsObligatorioNPS() == 1) {
						omitirButton.setVisibility(View.GONE);
					}
					
					TextView txtPreguntaEncuestaNPS = (TextView) layoutNps.findViewById(R.id.txtPreguntaEncuesta);
					if (this.heightPixels < 600) {
						txtPreguntaEncuestaNPS.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
					}

					if(encuesta.getPreguntaNPS() != null && encuesta.getPreguntaNPS().trim().length() > 0) {
						txtPreguntaEncuestaNPS.setText(encuesta.getPreguntaNPS());	
					}
					
					LinearLayout botonesLayout1 = (LinearLayout) formNpsComentario.findViewById(R.id.botonesLayout1);

					EditText txtComentarioNpsEditText = (EditText) formNpsComentario.findViewById(R.id.txtComentarioNps);
					Button btnComentarForm1 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm1);
					Button btnComentarForm2 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm2);

					// With NPS-first, the comment send buttons also receive encuestaLayout and the
					// flag 1.
					if(npsPrimeroActivado) {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
					} else {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
					}

					Context applicationContext = getApplicationContext();
					// Focus on the comment box is handled with the logo strip, the first button
					// row and the second send button. The shared key listener counts typing as
					// activity.
					txtComentarioNpsEditText.setOnFocusChangeListener(new OnFocusTextComentarioListener(applicationContext, encuestaLayout, botonesLayout1, btnComentarForm2));
					txtComentarioNpsEditText.addTextChangedListener(pressKeyListener);
					
					Button sinComentarBtnNPS = (Button) formNpsComentario.findViewById(R.id.btnOmitirComentarioForm1);
					// The form's omit moves one step, from the form to whatever follows it.
					if(npsPrimeroActivado) {
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1, 1));
					} else {
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1));
					}
					
					if(encuesta.getTipoIconos() == 1){
						if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						}else{
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es);
						}

					}else if(encuesta.getTipoIconos() == 2) {
						sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					}

					// Se agregan los componentes al layout
					this.layoutContenedor.addView(layoutNps);
					this.layoutContenedor.addView(formNpsComentario);
				
					// Se agregan los layout a los item del adapter respectivamente
					BasicLayoutEncuestaAdapter layoutAdapter = new BasicLayoutEncuestaAdapter(layoutNps);
					BasicLayoutEncuestaAdapter formComentarioLayoutAdapter = new BasicLayoutEncuestaAdapter(formNpsComentario);
					
					if(listaVistas.size() == 0) {
						layoutNps.setVisibility(View.VISIBLE);
					}
					
					// Se agregan las vistas a la lista de adapter
					this.listaVistas.add(layoutAdapter);
					this.listaVistas.add(formComentarioLayoutAdapter);
				}else if(encuesta.getTipoNps() == 2){
					int resIdPantallaNPS = R.layout.nps_layout_1a7_es;
					int resIdPantallaNPSForm = R.layout.form_nps_layout_es;

					if(encuesta.getIdioma() == 1) {
						resIdPantallaNPS = R.layout.nps_layout_1a7_eng;
						resIdPantallaNPSForm = R.layout.form_nps_layout_eng;
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						resIdPantallaNPS = R.layout.nps_layout_1a7_pt;
						resIdPantallaNPSForm = R.layout.form_nps_layout_pt;
					}
					
					valorNps = -1;
					LinearLayout layoutNps1a7 = (LinearLayout) inflater.inflate(resIdPantallaNPS, null, false);
					LinearLayout formNpsComentario = (LinearLayout) inflater.inflate(resIdPantallaNPSForm, null, false);

					RadioGroup rdgGrupo = (RadioGroup) layoutNps1a7.findViewById(R.id.rdgGrupo);
					rdgGrupo.setOnCheckedChangeListener(new NpsOnChangeListener());

					String textoNpsMinimo = "No recomendable";
					String textoNpsMaximo = "Muy recomendable";
					
					if(encuesta.getIdioma() == 1){
						textoNpsMinimo = "Not likely to recommend";
						textoNpsMaximo = "Extremely likely to recommend";
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						textoNpsMinimo = "Nada provável";
						textoNpsMaximo = "Extremamente provável";
					}
					
					// Si el texto máximo y mínimo vienen informados
					if(encuesta.getTextoMinimoNps() != null && encuesta.getTextoMaximoNps() != null && encuesta.getTextoMinimoNps().length() > 0 && 
							encuesta.getTextoMaximoNps().length() > 0) {
						textoNpsMinimo = encuesta.getTextoMinimoNps();
						textoNpsMaximo = encuesta.getTextoMaximoNps();
					}
					
					TextView txtTextoMinimoNps = (TextView) layoutNps1a7.findViewById(R.id.txtTextoMinimoNps);
					TextView txtTextoMaximoNps = (TextView) layoutNps1a7.findViewById(R.id.txtTextoMaximoNps);
					
					txtTextoMinimoNps.setText(textoNpsMinimo);
					txtTextoMaximoNps.setText(textoNpsMaximo);

					TextView npsFormTextView = (TextView) formNpsComentario.findViewById(R.id.npsFormTextView);

					Button omitirButton = (Button) layoutNps1a7.findViewById(R.id.btnOmitirComentarioForm1);
					Button mandarButton = (Button) layoutNps1a7.findViewById(R.id.btnEnviarForm1);

					if(encuesta.getTipoIconos() == 1){
						omitirButton.setBackgroundResource(R.drawable.btn_omitir_es);
						mandarButton.setBackgroundResource(R.drawable.btn_enviar_es);
						if(encuesta.getIdioma() == 1){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_eng);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_eng);
						}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_pt);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_pt);
						}
					}else if(encuesta.getTipoIconos() == 2){
						omitirButton.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						mandarButton.setBackgroundResource(R.drawable.btn_enviar_es_v2);
						if(encuesta.getIdioma() == 1){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_eng);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_eng);
						}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
							omitirButton.setBackgroundResource(R.drawable.btn_omitir_pt);
							mandarButton.setBackgroundResource(R.drawable.btn_enviar_pt);
						}
					}

					// Same split as type 1: the normal flow omits two views and sends without the
					// flag; NPS-first omits one step with the flag 1.
					if(!npsPrimeroActivado) {
						omitirButton.setOnClickListener(new AvanzarClickListener(2));
						mandarButton.setOnClickListener(new ResponderNPSClickListener(npsFormTextView, getApplicationContext()));
					} else {
						omitirButton.setOnClickListener(new AvanzarClickListener(1, 1));
						mandarButton.setOnClickListener(new ResponderNPSClickListener(npsFormTextView, getApplicationContext(), 1));
					}

					// Si NPS es Obligatorio entonces se oculta el botón de omitir
					if(encuesta.getEsObligatorioNPS() == 1) {
						omitirButton.setVisibility(View.GONE);
					}

					TextView txtPreguntaEncuestaNPS = (TextView) layoutNps1a7.findViewById(R.id.txtPreguntaEncuesta);
					if (this.heightPixels < 600) {
						txtPreguntaEncuestaNPS.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
					}

					if(encuesta.getPreguntaNPS() != null && encuesta.getPreguntaNPS().trim().length() > 0) {
						txtPreguntaEncuestaNPS.setText(encuesta.getPreguntaNPS());
					}

					LinearLayout botonesLayout1 = (LinearLayout) formNpsComentario.findViewById(R.id.botonesLayout1);
					EditText txtComentarioNpsEditText = (EditText) formNpsComentario.findViewById(R.id.txtComentarioNps);
					Button btnComentarForm1 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm1);
					Button btnComentarForm2 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm2);

					if(!npsPrimeroActivado) {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
					} else {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
					}

					Context applicationContext = getApplicationContext();
					txtComentarioNpsEditText.setOnFocusChangeListener(new OnFocusTextComentarioListener(applicationContext, encuestaLayout, botonesLayout1, btnComentarForm2));
					txtComentarioNpsEditText.addTextChangedListener(pressKeyListener);

					Button sinComentarBtnNPS = (Button) formNpsComentario.findViewById(R.id.btnOmitirComentarioForm1);
					if(npsPrimeroActivado) {
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1, 1));
					} else {
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1));
					}

					if(encuesta.getTipoIconos() == 1){
						if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						}else{
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es);
						}
					}else if(encuesta.getTipoIconos() == 2) {
						sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					}

					this.layoutContenedor.addView(layoutNps1a7);
					this.layoutContenedor.addView(formNpsComentario);

					BasicLayoutEncuestaAdapter layoutAdapter1a7 = new BasicLayoutEncuestaAdapter(layoutNps1a7);
					BasicLayoutEncuestaAdapter formComentarioLayoutAdapter = new BasicLayoutEncuestaAdapter(formNpsComentario);

					if(listaVistas.size() == 0) {
						layoutNps1a7.setVisibility(View.VISIBLE);
					}
					
					this.listaVistas.add(layoutAdapter1a7);
					this.listaVistas.add(formComentarioLayoutAdapter);
				}else if(encuesta.getTipoNps() == 0){
					// NPS con caritas
					FrameLayout layoutCaraNps = (FrameLayout) inflater.inflate(R.layout.cara_nps_layout, null, false);
					TextView txtPreguntaCaraNps = (TextView) layoutCaraNps.findViewById(R.id.txtPreguntaEncuesta);

					if(encuesta.getPreguntaNPS() != null && encuesta.getPreguntaNPS().trim().length() > 0) {
						txtPreguntaCaraNps.setText(encuesta.getPreguntaNPS());
					}

					Button caritaAlegre = (Button) layoutCaraNps.findViewById(R.id.caritaAlegre);
					Button caritaNormal = (Button) layoutCaraNps.findViewById(R.id.caritaNormal);
					Button caritaTriste = (Button) layoutCaraNps.findViewById(R.id.caritaTriste);

					if(encuesta.getTipoIconos() == 1){
						caritaAlegre.setBackgroundResource(R.drawable.face_bien);
						caritaNormal.setBackgroundResource(R.drawable.face_reg);
						caritaTriste.setBackgroundResource(R.drawable.face_mal);
					}else if(encuesta.getTipoIconos() == 2){
						caritaAlegre.setBackgroundResource(R.drawable.face_bien_v2);
						caritaNormal.setBackgroundResource(R.drawable.face_reg_v2);
						caritaTriste.setBackgroundResource(R.drawable.face_mal_v2);
					}

					int resIdPantallaNPSForm = R.layout.form_nps_layout_es;
					if(encuesta.getIdioma() == 1) {
						resIdPantallaNPSForm = R.layout.form_nps_layout_eng;
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						resIdPantallaNPSForm = R.layout.form_nps_layout_pt;
					}

					LinearLayout formNpsComentario = (LinearLayout) inflater.inflate(resIdPantallaNPSForm, null, false);
					TextView npsFormTextView = (TextView) formNpsComentario.findViewById(R.id.npsFormTextView);
					LinearLayout botonesLayout1 = (LinearLayout) formNpsComentario.findViewById(R.id.botonesLayout1);
					EditText txtComentarioNpsEditText = (EditText) formNpsComentario.findViewById(R.id.txtComentarioNps);
					Button btnComentarForm1 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm1);
					Button btnComentarForm2 = (Button) formNpsComentario.findViewById(R.id.btnComentarForm2);
					Button sinComentarBtnNPS = (Button) formNpsComentario.findViewById(R.id.btnOmitirComentarioForm1);

					Context applicationContext = getApplicationContext();
					txtComentarioNpsEditText.setOnFocusChangeListener(new OnFocusTextComentarioListener(applicationContext, encuestaLayout, botonesLayout1, btnComentarForm2));
					txtComentarioNpsEditText.addTextChangedListener(pressKeyListener);

					if(npsPrimeroActivado) {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText, 1, encuestaLayout));
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1, 1));

						// In NPS-first mode the face listeners also get the flag 1 and the logo
						// strip, like the comment send buttons.
						caritaAlegre.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_PROMOTOR, npsFormTextView, this, 1, encuestaLayout));
						caritaNormal.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_NEUTRO, npsFormTextView, this, 1, encuestaLayout));
						caritaTriste.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_DETRACTOR, npsFormTextView, this, 1, encuestaLayout));
					} else {
						btnComentarForm1.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
						btnComentarForm2.setOnClickListener(new ResponderNPSMotivoClickListener(txtComentarioNpsEditText));
						sinComentarBtnNPS.setOnClickListener(new AvanzarClickListener(1));

						caritaAlegre.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_PROMOTOR, npsFormTextView, this));
						caritaNormal.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_NEUTRO, npsFormTextView, this));
						caritaTriste.setOnClickListener(new ResponderNPSCaritasClickListener(NPS_CARITA_DETRACTOR, npsFormTextView, this));
					}

					// Send and omit images for the comment form: tipoIconos 1 chooses among
					// instance-specific sets or the default set, tipoIconos 2 the v2 set.
					if(encuesta.getTipoIconos() == 1){
						if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
						}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
						}else{
							sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es);
							btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es);
							btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es);
						}
					}else if(encuesta.getTipoIconos() == 2){
						sinComentarBtnNPS.setBackgroundResource(R.drawable.btn_omitir_es_v2);
						btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
						btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es_v2);
					}

					// Botón de atras
					ImageButton btnAtras = (ImageButton) layoutCaraNps.findViewById(R.id.btnAtrasPreguntasEncuesta);
					btnAtras.setOnClickListener(new AvanzarClickListener(-1));

					if(encuesta.isDc() || npsPrimeroActivado)
						btnAtras.setVisibility(View.GONE);

					this.layoutContenedor.addView(layoutCaraNps);
					this.layoutContenedor.addView(formNpsComentario);

					if(listaVistas.size() == 0) {
						layoutCaraNps.setVisibility(View.VISIBLE);
					}

					BasicLayoutEncuestaAdapter layoutAdapter = new BasicLayoutEncuestaAdapter(layoutCaraNps);
					BasicLayoutEncuestaAdapter formComentarioLayoutAdapter = new BasicLayoutEncuestaAdapter(formNpsComentario);

					this.listaVistas.add(layoutAdapter);
					this.listaVistas.add(formComentarioLayoutAdapter);
				}

				// Con NPS primero se muestra directamente la vista de NPS
				if(!encuesta.isBienvenida() && npsPrimeroActivado) {
					listaVistas.get(0).ocultar();
					listaVistas.get(totalPreguntas).mostrar();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Si es buzón de sugerencia
		if(encuesta.isBuzon()){
			int resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_es;
			int resIdPantallaFormBuzon = R.layout.form_comentario_layout_es;
			
			if(encuesta.getIdioma() == 1){
				resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_eng;
				resIdPantallaFormBuzon = R.layout.form_comentario_layout_eng;
			}else if(encuesta.getIdioma() == 2){
				resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_pt;
				resIdPantallaFormBuzon = R.layout.form_comentario_layout_pt;
			}else if(encuesta.getIdioma() == 3){
				resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_pt_es;
				resIdPantallaFormBuzon = R.layout.form_comentario_layout_pt_es;
			}else if(encuesta.getIdioma() == 4){
				resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_pt_eng;
				resIdPantallaFormBuzon = R.layout.form_comentario_layout_pt_eng;
			}else if(encuesta.getIdioma() == 5){
				resIdPantallaBotonesBuzon = R.layout.botones_comentario_layout_es_eng;
				resIdPantallaFormBuzon = R.layout.form_comentario_layout_es_eng;
			}
			// Se toma el layout
			LinearLayout botonesComentarioLayout = (LinearLayout) inflater.inflate(resIdPantallaBotonesBuzon, null, false);
			
			// Se toma el formulario de comentario
			FrameLayout formComentarioLayout = (FrameLayout) inflater.inflate(resIdPantallaFormBuzon, null, false);
			formComentarioLayout.setOnClickListener(new OnClickListenerHideKeyBoard());
			
			// Heading of the comment form. The category listeners receive it, and with directoSug
			// its placeholder is filled with an empty string instead.
			TextView comentarioTxtView = (TextView) formComentarioLayout.findViewById(R.id.comentarioTextView);
			
			Button feliButton = (Button) botonesComentarioLayout.findViewById(R.id.btnFelicitacion);
			Button sugeButton = (Button) botonesComentarioLayout.findViewById(R.id.btnSugerencia);
			Button reclButton = (Button) botonesComentarioLayout.findViewById(R.id.btnReclamo);
			Button omitirComentarioBtn = (Button) botonesComentarioLayout.findViewById(R.id.btnOmitirComentario);
			// Omitting from the category screen moves two steps, past both the buttons screen and
			// the comment form.
			omitirComentarioBtn.setOnClickListener(new AvanzarClickListener(2));

			// Category listeners pass the option constant and a localized label for idioma 0, 1
			// and 2/4. Other codes leave these buttons without a listener.
			if(encuesta.getIdioma() == 0) {
				feliButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionFelicitacion, getString(R.string.felicitacion), comentarioTxtView, this));
        		sugeButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionSugerencia, getString(R.string.sugerencia), comentarioTxtView, this));
        		reclButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionReclamo, getString(R.string.reclamo), comentarioTxtView, this));
			}else if(encuesta.getIdioma() == 1){
				feliButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionFelicitacion, getString(R.string.felicitacion_eng), comentarioTxtView, this));
				sugeButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionSugerencia, getString(R.string.sugerencia_eng), comentarioTxtView, this));
				reclButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionReclamo, getString(R.string.reclamo_eng), comentarioTxtView, this));
			}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
				feliButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionFelicitacion, getString(R.string.felicitacion_pt), comentarioTxtView, this));
				sugeButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionSugerencia, getString(R.string.sugerencia_pt), comentarioTxtView, this));
				reclButton.setOnClickListener(new ElegirComentarioClickListener(Constantes.opcionReclamo, getString(R.string.reclamo_pt), comentarioTxtView, this));
			}
			
			// Pregunta del buzón, si viene informada
			if(encuesta.getPreguntaBuzon() != null && encuesta.getPreguntaBuzon().trim().length() > 0) {
				TextView consultaComentarioTextView = (TextView) botonesComentarioLayout.findViewById(R.id.txtConsultaComentario);
				if (this.heightPixels < 600) {
					consultaComentarioTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				}
				consultaComentarioTextView.setText(encuesta.getPreguntaBuzon().trim());
			}
				
			
			// Both omit buttons of the form move one step, from the form to the next screen.
			Button omitirButton1 = (Button) formComentarioLayout.findViewById(R.id.btnOmitirComentarioForm1);
			omitirButton1.setOnClickListener(new AvanzarClickListener(1));
			Button omitirButton2 = (Button) formComentarioLayout.findViewById(R.id.btnOmitirComentarioForm2);
			omitirButton2.setOnClickListener(new AvanzarClickListener(1));
			
			// Both send buttons share one ComentarClickListener type on the same text box, so
			// either stores the typed comment and advances.
			EditText txtComentario = (EditText) formComentarioLayout.findViewById(R.id.txtComentario);
			Button btnComentarForm1 = (Button) formComentarioLayout.findViewById(R.id.btnComentarForm1);
			btnComentarForm1.setOnClickListener(new ComentarClickListener(txtComentario));
			Button btnComentarForm2 = (Button) formComentarioLayout.findViewById(R.id.btnComentarForm2);
			btnComentarForm2.setOnClickListener(new ComentarClickListener(txtComentario));
			
			if(encuesta.getTipoIconos() == 1){
				omitirButton1.setBackgroundResource(R.drawable.btn_omitir_es);
				omitirButton2.setBackgroundResource(R.drawable.btn_omitir_es);
				btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es);
				btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es);

				if(encuesta.getIdioma() == 1){
					omitirButton1.setBackgroundResource(R.drawable.btn_omitir_eng);
					omitirButton2.setBackgroundResource(R.drawable.btn_omitir_eng);
					btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_eng);
					btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_eng);
				}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
					omitirButton1.setBackgroundResource(R.drawable.btn_omitir_pt);
					omitirButton2.setBackgroundResource(R.drawable.btn_omitir_pt);
					btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_pt);
					btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_pt);
				}
			}else if(encuesta.getTipoIconos() == 2){
				omitirButton1.setBackgroundResource(R.drawable.btn_omitir_es_v2);
				omitirButton2.setBackgroundResource(R.drawable.btn_omitir_es_v2);
				btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_es_v2);
				btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_es_v2);

				if(encuesta.getIdioma() == 1){
					omitirButton1.setBackgroundResource(R.drawable.btn_omitir_eng);
					omitirButton2.setBackgroundResource(R.drawable.btn_omitir_eng);
					btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_eng);
					btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_eng);
				}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
					omitirButton1.setBackgroundResource(R.drawable.btn_omitir_pt);
					omitirButton2.setBackgroundResource(R.drawable.btn_omitir_pt);
					btnComentarForm1.setBackgroundResource(R.drawable.btn_enviar_pt);
					btnComentarForm2.setBackgroundResource(R.drawable.btn_enviar_pt);
				}

			}

			LinearLayout botonesLayout1 = (LinearLayout) formComentarioLayout.findViewById(R.id.botonesLayout1);
			LinearLayout botonesLayout2 = (LinearLayout) formComentarioLayout.findViewById(R.id.botonesLayout2);
			
			Context applicationContext = getApplicationContext();
			// Focus on the comment box is handled with the logo strip and the two button rows of
			// the form.
			txtComentario.setOnFocusChangeListener(new OnFocusTextComentarioListener(applicationContext, encuestaLayout, botonesLayout1, botonesLayout2));
			txtComentario.addTextChangedListener(pressKeyListener);
			
			// Both views are added to the container in every case. With directoSug the buttons
			// view gets no adapter, so navigation never selects it.
			this.layoutContenedor.addView(botonesComentarioLayout);
			this.layoutContenedor.addView(formComentarioLayout);
			
			if(listaVistas.size() == 0) {
				botonesComentarioLayout.setVisibility(View.VISIBLE);
			}
			
			BasicLayoutEncuestaAdapter botonesCBasicLayoutAdapter = new BasicLayoutEncuestaAdapter(botonesComentarioLayout);
			DejarComentarioAdapter formCBasicLayoutAdapter = new DejarComentarioAdapter(formComentarioLayout, txtComentario);
			
			// El botón de comentarios de la bienvenida salta a esta vista
			if(iniciaComentario != null) {
				final int vistaId = this.listaVistas.size();
				iniciaComentario.setOnClickListener(new OcultarImgBienvenidaClickListener(bienvenidaFrameLayout, vistaId));
			}
			
			if(!directoSug) {
				this.listaVistas.add(botonesCBasicLayoutAdapter);
			} else {
			
				// With directoSug the heading's format placeholder is filled with an empty string,
				// since no category was chosen.
				comentarioTxtView.setText(String.format(comentarioTxtView.getText().toString(), ""));
			}
			
			this.listaVistas.add(formCBasicLayoutAdapter);
		}

		// The contact-data screen is built only for non-anonymous surveys.
		if(!encuesta.isAnonima()) {
			
			int resIdPantallaAbierta = R.layout.preguntas_abiertas_layout_es; 
			if(encuesta.getIdioma() == 1){
				resIdPantallaAbierta = R.layout.preguntas_abiertas_layout_eng;
			}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
				resIdPantallaAbierta = R.layout.preguntas_abiertas_layout_pt;
			}
			
			FrameLayout camposAbiertosLayout = (FrameLayout) inflater.inflate(resIdPantallaAbierta, null, false);
			camposAbiertosLayout.setOnClickListener(new OnClickListenerHideKeyBoard());

			// Taps on the table background also hide the keyboard and restart the idle timer.
			TableLayout table = (TableLayout) camposAbiertosLayout.findViewById(R.id.camposAbiertosLayout);
			table.setOnClickListener(new OnClickListenerHideKeyBoard());
			
			Button omitirCamposAbierto = (Button) camposAbiertosLayout.findViewById(R.id.btnOmitirCampoAbierto);
			Button guardarCamposAbierto = (Button) camposAbiertosLayout.findViewById(R.id.btnGuardarCampoAbierto);

			// Button images: tipoIconos 1 chooses instance sets or the default set with _eng/_pt
			// replacements; tipoIconos 2 chooses its own pair, also replaced for idioma 1 or 2/4.
			if(encuesta.getTipoIconos() == 1){
				if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaLaFete){
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_lafete_es);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_lafete_es);
				}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaCassis){
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_cassis_es);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_cassis_es);
				}else if(session.getUsuario().getIdInstancia() == Constantes.idInstanciaConsalud){
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_consalud_es);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_consalud_es);
				}else{
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_es);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_es);

					if(encuesta.getIdioma() == 1){
						omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_eng);
						guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_eng);
					}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
						omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_pt);
						guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_pt);
					}
				}

			}else if(encuesta.getTipoIconos() == 2){
				omitirCamposAbierto.setBackgroundResource(R.drawable.button_omitir_active_niubiz);
				guardarCamposAbierto.setBackgroundResource(R.drawable.button_enviar_active_niubiz);

				if(encuesta.getIdioma() == 1){
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_eng);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_eng);
				}else if(encuesta.getIdioma() == 2 || encuesta.getIdioma() == 4){
					omitirCamposAbierto.setBackgroundResource(R.drawable.btn_omitir_pt);
					guardarCamposAbierto.setBackgroundResource(R.drawable.btn_enviar_pt);
				}
			}

			TextView infodecontactoSubT = (TextView) camposAbiertosLayout.findViewById(R.id.infoDeContactoTxtSubTitulo);
			infodecontactoSubT.setTypeface(typeface);
			
			TextView infodecontactoTxtView = (TextView) camposAbiertosLayout.findViewById(R.id.infoDeContactoTxt);
			infodecontactoTxtView.setTypeface(typeface1);

			if(encuesta.getPreguntaCampos() != null && encuesta.getPreguntaCampos().trim().length() > 0) {
				infodecontactoTxtView.setText(encuesta.getPreguntaCampos().trim());
				if (this.heightPixels < 600) {
					infodecontactoTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
				}
			}
			
			// The screen starts as needed when getFirmaCliente() is "1". The loop below also
			// switches it on as soon as any non-initial field exists.
			boolean isCamposAbiertosInvisible = encuesta.getFirmaCliente().contentEquals("1");
			
			// Only non-initial fields are handled here, since initial fields were already placed
			// on the text welcome.
			for(int i=0; i < encuesta.getPreguntasAbiertas().length ; i++) {
				if(!encuesta.getPreguntasAbiertas()[i].isCampoInicial()) {
						// Every field gets its own row, and the row is added to the table even
						// when the field's view stays out of it.
						TableRow tableRow = new TableRow(this);
						CamposAbiertosLayoutInterface campoAbierto = null;
						// Adapter by tipoPregunta and, for types 0 and 1, by html key. Unmatched
						// keys and unknown types fall back to the basic text field.
						switch(encuesta.getPreguntasAbiertas()[i].getTipoPregunta()){
							case 0:
								// Mail
								if(("email").equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new EmailAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}else if(("fecNac").equals(encuesta.getPreguntasAbiertas()[i].getHtml()) || "fechadecumpleaos".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new FechaNacimientoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener, this);
	    						}else if("sexo".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
	    							campoAbierto = new SexoAdapter(this, encuesta.getPreguntasAbiertas()[i]);
	    						}
								else if("nombre".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new NombreAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}else if("rut".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new RutAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}else if("edad".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new EdadAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}else if("nBoleta".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new NumeroBoletaAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}
								else if("telefono".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){

									campoAbierto = new TelefonoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								}
								else{
		    						campoAbierto = new BasicCampoAbiertoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
		    					}
							break;
							// Type 1 keys select the full-name, surname and full-email adapters;
							// other keys get the basic field.
							case 1:
								if("nombrecompleto".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new NombreCompletoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);

								}else if("apellido".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new ApellidoCompletoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);

								}else if("emailb".equals(encuesta.getPreguntasAbiertas()[i].getHtml())){
									campoAbierto = new EmailCompletoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);

								}else {
									PreguntaAbiertaDTO dto = encuesta.getPreguntasAbiertas()[i];
									campoAbierto = new BasicCampoAbiertoAdapter(this,dto, pressKeyListener);
								}

							break;
							case 2:
								campoAbierto = new NumericoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
								
							break;
							case 3:
								campoAbierto = new FechaNacimientoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener, this);
								
							break;
							case 4:
								PreguntaAbiertaDTO dto = encuesta.getPreguntasAbiertas()[i];

								campoAbierto = new ListaAdapter(this, dto, pressKeyListener);
	    					break;
	    					default:
	    						campoAbierto = new BasicCampoAbiertoAdapter(this, encuesta.getPreguntasAbiertas()[i], pressKeyListener);
	    					break;
						}
						campoAbierto.setFocusListener(new OnFocusCamposAbiertosListener(campoAbierto));
						// Every built field is kept in camposAbiertosAll, whether shown or not.
						this.camposAbiertosAll.add(campoAbierto);
						
						// Si el campo abierto está completo entonces no se muestra
						String respuestaMap = getRespuestaMap(encuesta.getPreguntasAbiertas()[i].getHtml());
						
						if(respuestaMap.length() == 0) {
							
							tableRow.addView(campoAbierto.getView());
		            		this.camposAbiertos.add(campoAbierto);

							
						}
						
						table.addView(tableRow);
						
						// Al menos alguno que se necesite entonces no ocultamos la pantalla de preguntas abiertas
						isCamposAbiertosInvisible = true; 

				}
			}
			
			// Al menos alguno que se necesite entonces no ocultamos la pantalla de preguntas abiertas
			if(isCamposAbiertosInvisible) {

				// Save and skip both receive just the visible fields, so fields answered earlier
				// are left as they are.
				guardarCamposAbierto.setOnClickListener(new GuardarCamposAbiertosClickListener(camposAbiertos, this));
				omitirCamposAbierto.setOnClickListener(new AvanzaDatosContactoClickListener(1, camposAbiertos, this));

				botonSiguietenCA = (Button) camposAbiertosLayout.findViewById(R.id.btnSiguienteCampoAbierto);
				botonSiguietenCA.setOnClickListener(new OnClickChangeFocusListener());

				// The next button is shown only in landscape. Orientation is read once here, at
				// build time.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					botonSiguietenCA.setVisibility(View.GONE);
				} else {
					botonSiguietenCA.setVisibility(View.VISIBLE);
				}

				this.layoutContenedor.addView(camposAbiertosLayout);
				// When this screen is the first view, it is shown and the logo strip is hidden.
				if(listaVistas.size() == 0) {
					camposAbiertosLayout.setVisibility(View.VISIBLE);
		    	    encuestaLayout.setVisibility(View.GONE);
				}
				
				// The adapter receives the logo strip too, next to the screen itself.
				PreguntaAbiertaAdapter datosContactoLayoutAdapter = new PreguntaAbiertaAdapter(camposAbiertosLayout, encuestaLayout);
				
				// El botón de datos de la bienvenida salta a esta vista
				if(iniciaComentario != null) {
					int vistaId = this.listaVistas.size();
					iniciaDatos.setOnClickListener(new OcultarImgBienvenidaClickListener(bienvenidaFrameLayout, vistaId));
				}
				
				// Recorded before the add, so it equals the index the contact screen's adapter
				// receives.
				id_vista_campos_abiertos = this.listaVistas.size();
				this.listaVistas.add(datosContactoLayoutAdapter);

				// Si todas las respuestas ya están en el mapa, no se muestra la vista
				if(Constantes.MAP_RA.size() > 0 && Constantes.MAP_RA_FULL) {
					this.listaVistas.remove(this.listaVistas.size() - 1);
				}

			}
		} 
		
		
		// The farewell is the last entry of listaVistas in every build.
		int resIdPantallaDespedida = R.layout.despedida_layout;
		
		LinearLayout despedidaLayout = (LinearLayout) inflater.inflate(resIdPantallaDespedida, null, false);
		TextView despedidaTxt = (TextView) despedidaLayout.findViewById(R.id.despedidaTxt);
		// An empty farewell text falls back to the default string resource.
		if(encuesta.getDespedida().length() == 0){
			despedidaTxt.setText(getString(R.string.despedidaDefault));
		}else{
			despedidaTxt.setText(encuesta.getDespedida());
		}
		this.layoutContenedor.addView(despedidaLayout);
		
		// If no earlier screen was listed, the farewell is the visible first screen.
		if(listaVistas.size() == 0) {
			despedidaLayout.setVisibility(View.VISIBLE);
		}
		
		BasicLayoutEncuestaAdapter despedidaLayoutAdapter = new BasicLayoutEncuestaAdapter(despedidaLayout);
		this.listaVistas.add(despedidaLayoutAdapter);
		
		// The automatic-start flag is used once: it is cleared after a survey has been built from
		// it.
		if(bundle.getBoolean("isAuto")) {
			bundle.putBoolean("isAuto", false);
		}
		
		// The idle timer is armed after building, so cerrarApp runs 15000 ms after the build
		// unless an interaction restarts it.
		handler.removeCallbacks(cerrarApp);
		handler.postDelayed(cerrarApp, 15*1000);
		// Runs after every screen exists, so anything it looks up in the built layouts is already
		// in place.
		configurarSignaturePad();
	}
}
