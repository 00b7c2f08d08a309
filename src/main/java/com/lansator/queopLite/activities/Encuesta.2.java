/*
 * Runs a kiosk-style survey screen: onCreate locks the app, sets up full screen and a bright wake
 * lock, and loads a text file from internal storage into Constantes.medio. It then inflates the
 * survey layouts, applies a locale from the current survey's language code, starts
 * PreparaEncuestaAsyncTask and sets up the signature pad. The Session application object is the
 * shared state, and its isLocked flag decides whether the back button and many menu actions run or
 * call accionDesbloquear instead. Menu actions arrive either by item id through seleccionItemMenu
 * or by integer code through seleccionOpcionV2. Both paths hide the system UI first, and their
 * info dialogs close themselves through CerrarDialogo runnables posted on the shared handler.
 */
package com.lansator.queopLite.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.debug.ViewServer;
import com.lansator.queopLite.dialogs.MisDatosDialogFragment;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.helper.Autoupdater;
import com.lansator.queopLite.helper.BloqueoHelper;
import com.lansator.queopLite.helper.Fraccion;
import com.lansator.queopLite.helper.ScreenHelper;
import com.lansator.queopLite.receivers.NetworkStateReceiver;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

@SuppressLint("NewApi")
public class Encuesta extends Activity {

	/**
	 * Created when the activity is constructed, so it posts to that thread's looper; the dialog
	 * auto-close, the cerrarApp countdown and the runnables that onDestroy removes all go through
	 * this one handler.
	 */
	private Handler handler = new Handler();

	/**
	 * Set non-reference-counted in onCreate, so a single release frees it no matter how many times
	 * it was acquired.
	 */
	protected PowerManager.WakeLock wakelock; // Para encender pantalla

	private Session sesion;

	private Button menuBtn;
	private Button bloquearAppBtn, desbloquearAppBtn;
	/**
	 * Static, so it is shared by every instance of this activity; it is replaced each time an
	 * update is requested.
	 */
	private static Autoupdater updater;

	private SignaturePad mSignaturePad;
	private Button btnLimpiaFirma;
	/**
	 * Reset to false by configurarSignaturePad, and true only when the survey's getFirmaCliente is
	 * "1"; esFirmaObligatoria is read from the survey only in that case.
	 */
	private boolean usaFirmaCampoAbierto;
	private boolean esFirmaObligatoria;
	private LinearLayout layoutContenedor;
	private LinearLayout encuestaContainer;
	FrameLayout fullEncuestaLayout;
	private FrameLayout encuestaFrameLayout;

	private ReiniciaEncuestaRunnable reiniciaEncuestaRunnable = new ReiniciaEncuestaRunnable();

	private EncenderPantallaRunnable encenderPantallaRunnable = new EncenderPantallaRunnable();
	/**
	 * These three flags are set back to false in onCreate before PreparaEncuestaAsyncTask is
	 * started.
	 */
	private boolean terminoReiniciarEncuesta = false;
	private boolean terminoDescargaEncuesta = false;
	private boolean terminoActualizaDatos = false;

	/**
	 * Set to true only right before leaving for system settings or starting an update; onPause
	 * always sets it back to false, so the permission covers a single pause.
	 */
	private boolean permitePausarApp;
	private BloqueoHelper bloqueoHelper;
	private Bundle bundle;

	private int widthPixels;
	private int heightPixels;

	private Button botonSiguietenCA; // Boton Siguiente para campo abierto
	int referenciaDesbloqueo;

	/**
	 * Cleared whenever the menu or panel closes and whenever an option is handled by either menu
	 * method.
	 */
	private boolean menuEstaVisible = false;

	/**
	 * Cierra el cuadro de dialogo indicado.
	 */
	class CerrarDialogo implements Runnable {
		/**
		 * The dialog to close; run hands it to ocultarCuadroDialogo. Instances are posted with 5
		 * or 12 second delays so that info dialogs close on their own.
		 */
		private AlertDialog dialog;

		public CerrarDialogo(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void run() {
			ocultarCuadroDialogo(dialog);
		}
	}

	/**
	 * Oculta el teclado y reprograma el cierre de la app.
	 */
	class OnClickListenerHideKeyBoard implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Log.w("CLICK", "click en OnClickListenerHideKeyBoard");
			ocultarTeclado();
			// Removing before posting keeps only one pending cerrarApp, so each tap restarts a
			// full 15 second countdown; taps at 0 s and 10 s make it fire at 25 s.
			handler.removeCallbacks(cerrarApp);
			handler.postDelayed(cerrarApp, 15000L);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("VERSION", Build.VERSION.SDK_INT + "");
		String medio;

		// Bloquea la posibilidad que el usuario pueda salir de la app con el
		// boton home.
		referenciaDesbloqueo = 0;
		// Runs before super.onCreate, so the app is locked before anything is shown;
		// referenciaDesbloqueo starts at 0 for each creation.
		this.bloqueaApp(true);
		this.permitePausarApp = false;

		// Funcionalidad de scroll deshabilitado (para campos de texto abierto)
		bloqueoHelper = new BloqueoHelper();
		bloqueoHelper.bloqueaScroll(
				(WindowManager) getApplicationContext().getSystemService(
						WINDOW_SERVICE), this, this.getResources(), this);

		// Modo pantalla completa si esta habilitado.
		if (Constantes.fullScreenEnabled) {
			// Runs before super.onCreate and setContentView, so the window is configured before
			// any content is attached.
			this.modoPantallaCompleta(false);
			hideSystemUI();
		}

		super.onCreate(savedInstanceState);

		sesion = ((Session) getApplication());
		bundle = this.getIntent().getExtras();

		// Modo kiosko y mantiene la pantalla encendida.
		registerKioskModeScreenOffReceiver();
		startKioskService();
		PowerManager powerManager = (PowerManager) getSystemService(Activity.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired,
		// SCREEN_BRIGHT_WAKE_LOCK keeps it at full brightness, and ON_AFTER_RELEASE keeps it on
		// briefly after release.
		wakelock = powerManager.newWakeLock(
				PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE
						| PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				Constantes.etiquetaWakeUp);
		wakelock.setReferenceCounted(false);
		wakelock.acquire();


		final LayoutInflater inflater = LayoutInflater.from(this);

		/* Cargar el medio */
		File data = this.getFilesDir();
        File medioFile = new File(data, Constantes.fileIdentificador);
        BufferedReader reader = null;
        StringBuilder buffer = new StringBuilder();
        String line;
        try {
            reader = new BufferedReader(
                    new InputStreamReader( new FileInputStream(medioFile)));

            // Lee el archivo linea a linea hasta el final
            while ((line = reader.readLine()) != null) {
               buffer.append(line).append("\n");
            }
            reader.close();
        } catch (IOException e) {
        	// On a read error, whatever was read so far is still used, and close is skipped
        	// because it only runs on the success path.
        	e.printStackTrace();
		}
		medio = buffer.toString();
		Constantes.medio = medio.trim();

		setContentView(fullEncuestaLayout = (FrameLayout) inflater.inflate(
				R.layout.encuesta_full_layout, null));

		// Inflated with no parent, so at this point it is not yet part of the screen.
		encuestaFrameLayout = (FrameLayout) inflater.inflate(
				R.layout.encuesta_layout,
				null);
		
		layoutContenedor = (LinearLayout) encuestaFrameLayout.findViewById(R.id.contenidoEncuesta);
		encuestaContainer = (LinearLayout) encuestaFrameLayout.findViewById(R.id.encuestaLinearLayout);
		// Tapping empty space in the survey container hides the keyboard and restarts the close
		// countdown.
		encuestaContainer.setOnClickListener(new OnClickListenerHideKeyBoard());

		// This local shadows the sesion field but comes from the same application object, reached
		// here through getApplicationContext.
		Session sesion = ((Session) getApplicationContext());
		EncuestaDTO encuesta = sesion.getEncuestaActual();

		// Runs before the locale change below, so any text loaded here still uses the previous
		// configuration.
		onPostCargaEncuesta(encuesta);

		Configuration config = getBaseContext().getResources()
				.getConfiguration();
		config.locale = Locale.getDefault();

		// Language code 1 selects English and 2 selects Portuguese; any other value keeps the
		// device default set just above.
		switch (encuesta.getIdioma()) {
		case 1:
			config.locale = new Locale("en");
			break;
		case 2:
			config.locale = new Locale("pt");
			break;
		}

		// Changing the base context's configuration affects every string resource loaded after
		// this point; onDestroy puts the default locale back.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		terminoReiniciarEncuesta = false;
		terminoDescargaEncuesta = false;
		terminoActualizaDatos = false;

        new PreparaEncuestaAsyncTask(getApplicationContext()).execute();
        
        String personal = sesion.getPersonal();
        
        // The title gets " - Personal: <name>" only when a staff member is set in the session.
        if (sesion.getPersonal() != null) {
        	this.setTitle(this.getTitle()+" - "+"Personal: " + personal);
    	}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		NetworkStateReceiver nReceiver = new NetworkStateReceiver();
		// The receiver is only created to call subirRespuesta with this activity; it is not
		// registered for broadcasts here.
		nReceiver.subirRespuesta(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.widthPixels = dm.widthPixels;
		this.heightPixels = dm.heightPixels;
		new Fraccion(dm.widthPixels, dm.heightPixels).simplificar();

		// Paired with setFocusedWindow in onResume and removeWindow in onDestroy.
		ViewServer.get(this).addWindow(this);

		configurarSignaturePad();
		
		
		getWindow()
		   .getDecorView()
		       .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

		        @Override
		        public void onSystemUiVisibilityChange(int visibility) {
		            ScreenHelper.systemVisibilityChange(visibility); 
		        }
		    });
		    
		ScreenHelper.setOverscan(true, getApplicationContext(), this.getParent());
		
		// A value of 1 in the launch extras shows the update error toast once, and the value is
		// then set back to 0 in this bundle.
		if(bundle.getInt("contieneError") == 1) {
			bundle.putInt("contieneError", 0);
			Toast.makeText(getApplicationContext(), R.string.update_error, Toast.LENGTH_LONG)
			.show();
		}
	}
	
	/**
	 * Uses findViewById on the activity's content, so it must run after setContentView and
	 * onPostCargaEncuesta. Exceptions are swallowed in both blocks: a missing pad gets no
	 * listener, and an exception while reading the survey's firma value leaves the flag false.
	 */
	private void configurarSignaturePad() {
		if( mSignaturePad != null ) {
			mSignaturePad = null;
		}
		if( btnLimpiaFirma != null ) {
			btnLimpiaFirma = null;
		}
		
		usaFirmaCampoAbierto = false;
		esFirmaObligatoria = false;

		mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
		try {
			mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
				@Override
				public void onStartSigning() {
					// Event triggered when the pad is touched
				}

				@Override
				public void onSigned() {
					// Event triggered when the pad is signed
				}

				@Override
				public void onClear() {
					// Event triggered when the pad is cleared
				}
			});
		} catch (Exception e) {
		}

		Session sesion = ((Session) getApplicationContext());
		EncuestaDTO encuesta = sesion.getEncuestaActual();
		final LinearLayout layoutFirma = (LinearLayout) findViewById(R.id.layoutFirma);
		TextView textoIntroduceFirma = (TextView) findViewById(R.id.textoIntroduceFirma);

		try {
			// contentEquals throws on a null firma value, and the catch below then leaves the
			// layout's visibility unchanged.
			if (encuesta.getFirmaCliente().contentEquals("1")) {
				Log.w("FIRMA", "Dejando la firma visible");

				textoIntroduceFirma.setText(encuesta.getMensajeFirma());
				layoutFirma.setVisibility(View.VISIBLE);
				usaFirmaCampoAbierto = true;
			} else {
				layoutFirma.setVisibility(View.GONE);
			}
		} catch (Exception ex) {

		}

		// Boton para limpiar la firma
		if (usaFirmaCampoAbierto) {

			// The clear button is wired only when the pad is shown, and it clears the pad held in
			// mSignaturePad.
			btnLimpiaFirma = (Button) findViewById(R.id.botonLimpiaFirma);

			btnLimpiaFirma.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSignaturePad.clear();
				}
			});
			
			// Read only inside this branch, so a hidden signature pad is never required.
			esFirmaObligatoria = encuesta.isObligatorioFirmaCliente();
		}
	}

	@Override
	protected void onPause() {
		System.out.println("Vamos a pausar");
		System.out.println("onPause");
		// Each pause clears the permission, so a later pause is treated as not allowed unless an
		// action sets it again.
		this.permitePausarApp = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches show menuBtn; only the action bar differs, hidden while locked and shown
		// while unlocked.
		if (sesion.isLocked()) {
			getActionBar().hide();
			if( menuBtn != null )
				menuBtn.setVisibility(View.VISIBLE);
		} else {
			getActionBar().show();
			if( menuBtn != null )
				menuBtn.setVisibility(View.VISIBLE);
		}

		ViewServer.get(this).setFocusedWindow(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 * Cuando se destruye la actividad
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending runnables so they do not run against a destroyed activity, then restores
		// the default locale that onCreate may have replaced.
		handler.removeCallbacks(reiniciaEncuestaRunnable);
		handler.removeCallbacks(encenderPantallaRunnable);
		Configuration config = getBaseContext().getResources()
				.getConfiguration();
		config.locale = Locale.getDefault();
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		ViewServer.get(this).removeWindow(this);
	}

	
	// Este metodo se llama cuando cambia la orientacion de la pantalla.
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// En landscape se muestra el boton siguiente del campo abierto,
		// en portrait se oculta.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if( botonSiguietenCA != null )
				botonSiguietenCA.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if( botonSiguietenCA != null )
				botonSiguietenCA.setVisibility(View.GONE);
		}
	}
	
	/*
	 * Con la app bloqueada, el boton regresar pide desbloquear.
	 */
	@Override
	public void onBackPressed() {
		// While locked, back never leaves the screen; it asks to unlock instead.
		if (!sesion.isLocked()) {
			super.onBackPressed();
		}else{
			accionDesbloquear();
		}
	}
	
	/**
	 * Al cerrar el menu se vuelve al modo de pantalla completa.
	 */
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		menuEstaVisible = false;
		// Closing the menu in any way returns the screen to full-screen mode.
		modoPantallaCompleta(true);
	}

	
	/* Al cerrar el panel del menu se vuelve al modo de pantalla completa.*/
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		menuEstaVisible = false;
	    super.onPanelClosed(featureId, menu);
	    modoPantallaCompleta(true);
	}

	/**
	 * Cuando se selecciona un elemento del menu
	 */
	public boolean seleccionItemMenu( MenuItem item) {
		menuEstaVisible = false;
		hideSystemUI();
		switch (item.getItemId()) {
		
		case R.id.bloquearApp:
			AlertDialog.Builder builderBlock = new AlertDialog.Builder(this);
			builderBlock.setMessage(R.string.bloquearEncuestaString);
			// Not cancelable, so only the Yes or No buttons can close the confirmation; Yes locks
			// through bloquearApp.
			builderBlock.setCancelable(false);

			builderBlock.setPositiveButton(R.string.si,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							bloquearApp();
						}
					});
			builderBlock.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			AlertDialog alertBlock = builderBlock.create();
			alertBlock.show();
			hideSystemUI();
			break;
		case R.id.desbloquearApp:
			accionDesbloquear();

			break;
			
		case R.id.misDatos:
			// Staff data, Android settings and the app update run only while unlocked; when
			// locked, each asks to unlock instead.
			if (!sesion.isLocked()) {
				FragmentManager fm = getFragmentManager();
				MisDatosDialogFragment misDatosDialog = new MisDatosDialogFragment();
				misDatosDialog.show(fm, "tagMisDatos");
			} else {

				accionDesbloquear();
			}

			break;
			
		case R.id.configuracionAndroid:
			if (!sesion.isLocked()) {
				// Allows the pause caused by opening system settings; onPause clears this flag
				// again.
				this.permitePausarApp = true;
				modoPantallaCompleta(true);
				startActivityForResult(
						new Intent(Settings.ACTION_SETTINGS), 0);
			} else {
				
				accionDesbloquear();
			}
			break;
		case R.id.versionApp:
			AlertDialog.Builder builderVersion = new AlertDialog.Builder(this);
			// Passed as the varargs of String.format in this order: versionName, versionCode, then
			// Constantes.medio. If the package lookup fails, the unfilled slots stay null.
			Object[] letrasConsolaMedio = new Object[3];
			try {
				letrasConsolaMedio[0] = getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionName;
				letrasConsolaMedio[1] = getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionCode;
				letrasConsolaMedio[2] = Constantes.medio;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			builderVersion.setMessage(String.format(
					getString(R.string.versionString), letrasConsolaMedio));
			builderVersion.setCancelable(false);
			builderVersion.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alertVersion = builderVersion.create();
			alertVersion.show();
			CerrarDialogo cierraDialogoVersion = new CerrarDialogo(alertVersion);
			// The version dialog closes itself after 12 seconds if nobody presses OK.
			handler.postDelayed(cierraDialogoVersion, 12 * 1000);

			break;
		case R.id.actualizarApp:
			if (!sesion.isLocked()) {
				
				permitePausarApp = true;
				updater = new Autoupdater(this, this, false);
				updater.DownloadData(finishBackgroundDownload, null);
			} else {
	
				accionDesbloquear();
			}
			break;
		case R.id.protectorPantalla:
			activaDialogoProtectorPantalla();

			break;
		case R.id.encuestaActiva:
			AlertDialog.Builder builderEncActiva = new AlertDialog.Builder(this);
			Session sessionEnc = ((Session) getApplicationContext());
			EncuestaDTO encuestaActual = sessionEnc.getEncuestaActual();
			// Builds a message such as "Sucursal: X - Encuesta: Y", with " - Personal: Z" added
			// when a staff member is set; the dialog closes itself after 5 seconds.
			String texto = "Sucursal: "+sessionEnc.getUsuario().getSucursal() + " - Encuesta: " + encuestaActual.getNombre();
            String personal = sessionEnc.getPersonal();
            if (sessionEnc.getPersonal() != null) {
            	texto += " - Personal: " + personal;
        	}
			
			builderEncActiva.setMessage(texto);
			builderEncActiva.setCancelable(true);
			
			builderEncActiva.setNegativeButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			final AlertDialog alertEncActiva = builderEncActiva.create();
			alertEncActiva.show();
			
			CerrarDialogo cierraDialogoEncActiva = new CerrarDialogo(alertEncActiva);
			handler.postDelayed(cierraDialogoEncActiva, 5 * 1000);
			
			break;
		case R.id.cargarOtraEncuestaOption:
			accionSeleccionarOtraEncuesta();
			break;
		case R.id.reiniciarTablet:
			accionReinicioTablet();
			break;
		case R.id.cerrarSessionOption:
			accionCierraSesion();
			break;
		case R.id.salir:
			// With no break, this falls into default, which also asks to unlock if the session is
			// still locked after the session is closed.
			accionCierraSesion();
			// Continua en default
		default:
			if (sesion.isLocked()) {
				accionDesbloquear();
			}
			break;
		}
		return true;
	}
	
	/**
	 * Maps integer codes to actions: 1 loads another survey, 2 shows the active survey, 3 shows
	 * staff data, 4 and 5 lock and unlock and swap the two buttons, 6 closes the session, 7 shows
	 * the version, 8 updates, 9 opens the screensaver dialog and 11 asks for a password before
	 * opening settings. Unlike seleccionItemMenu, codes 3 and 8 do not check isLocked. Any other
	 * code only asks to unlock while locked, and the method always returns true.
	 */
	public boolean seleccionOpcionV2( int opcionMenu ) {
		menuEstaVisible = false;
		hideSystemUI();
		switch( opcionMenu ) {
			case 1:
				accionSeleccionarOtraEncuesta();
				break;
			case 2:
				AlertDialog.Builder builderEncActiva = new AlertDialog.Builder(this);
				Session sessionEnc = ((Session) getApplicationContext());
				EncuestaDTO encuestaActual = sessionEnc.getEncuestaActual();
				String texto = "Sucursal: "+sessionEnc.getUsuario().getSucursal() + " - Encuesta: " + encuestaActual.getNombre();
				String personal = sessionEnc.getPersonal();
				if (sessionEnc.getPersonal() != null) {
					texto += " - Personal: " + personal;
				}
				
				builderEncActiva.setMessage(texto);
				builderEncActiva.setCancelable(true);
				builderEncActiva.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				final AlertDialog alertEncActiva = builderEncActiva.create();
				alertEncActiva.show();
				
				CerrarDialogo cierraDialogoEncActiva = new CerrarDialogo(alertEncActiva);
				handler.postDelayed(cierraDialogoEncActiva, 5 * 1000);
				break;
			case 3:
				FragmentManager fm = getFragmentManager();
                MisDatosDialogFragment misDatosDialog = new MisDatosDialogFragment();
                misDatosDialog.show(fm, "tagMisDatos");
				break;
			case 4:
				bloquearApp();
				// Swaps the lock and unlock buttons so that only the opposite action is offered
				// next.
				bloquearAppBtn.setVisibility(Button.GONE);
				desbloquearAppBtn.setVisibility(Button.VISIBLE);
				break;
			case 5:
				accionDesbloquear();
				desbloquearAppBtn.setVisibility(Button.GONE);
				bloquearAppBtn.setVisibility(Button.VISIBLE);
				break;
			case 6:
				accionCierraSesion();
				break;
			case 7:
				AlertDialog.Builder builderVersion = new AlertDialog.Builder(this);
				Object[] letrasConsolaMedio = new Object[3];
				try {
					letrasConsolaMedio[0] = getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionName;
					letrasConsolaMedio[1] = getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionCode;
					letrasConsolaMedio[2] = Constantes.medio;
		
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				builderVersion.setMessage(String.format(
						getString(R.string.versionString), letrasConsolaMedio));
				builderVersion.setCancelable(false);
				builderVersion.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
				AlertDialog alertVersion = builderVersion.create();
				alertVersion.show();
				CerrarDialogo cierraDialogoVersion = new CerrarDialogo(alertVersion);
				handler.postDelayed(cierraDialogoVersion, 12 * 1000);
				break;
			case 8:
				permitePausarApp = true;
				updater = new Autoupdater(this, this, false);
				updater.DownloadData(finishBackgroundDownload, null);
				break;
			case 9:
				activaDialogoProtectorPantalla();
				break;
			case 11: {
				// Compares the trimmed input with the stored login password ignoring case. On a
				// match, it unlocks, hides the keyboard, allows the pause, leaves full screen and
				// opens system settings. A wrong password closes the dialog with no further
				// action.
				View view = getLayoutInflater().inflate(R.layout.input_password_layout, null);
		        final TextView textoPassword = (TextView) view.findViewById(R.id.passwordDesbloquearAppTxt);
		        final String passStored = ((Session) getApplicationContext()).getLogin().getPass();
		        
		        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setView(view);
		        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		            	String pass = textoPassword.getText().toString().trim();
		    			if (pass.equalsIgnoreCase(passStored)) {
		    				bloqueaApp(false);
		    				ocultarTeclado();
		    				permitePausarApp = true;
		    				modoPantallaCompleta(false);
		    				startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
		    			}
		            }
		        });
				builder.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				// Dismissing with back or by touching outside only hides the keyboard.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					

					@Override
					public void onCancel(DialogInterface dialogInterface) {
						ocultarTeclado();						
					}
				});
		        AlertDialog dialog = builder.create();
		        // If show throws, the exception is swallowed and no auto-close is scheduled;
		        // otherwise the dialog closes after 12 seconds.
		        try {
			        dialog.show();
					CerrarDialogo cierraDialogoPassword = new CerrarDialogo(dialog);
					handler.postDelayed(cierraDialogoPassword, 12 * 1000);
		        } catch(Exception ex) {
		        }
		        break;
			}
			default:
				if (sesion.isLocked()) {
					accionDesbloquear();
				}
				break;
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, because seleccionItemMenu always returns true.
		return seleccionItemMenu(item);
	}
}
