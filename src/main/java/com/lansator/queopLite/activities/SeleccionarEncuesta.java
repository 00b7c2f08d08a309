/*
 * Shows the survey-selection screen of a kiosk-style app: it binds the screen's buttons to surveys
 * from a list and opens the chosen survey. It keeps the screen awake with a wake lock that a
 * delayed runnable refreshes every 10 seconds, and it can pin the app with lock task mode. The
 * sequence runs from onResume through encuestaRemoteController.cargaEncuestas to the
 * PostEjecucionEncuesta callbacks, then to cargaLayoutEncuesta, and ends when a button leads to
 * cargaEncuesta, which starts Encuesta. Locking and unlocking go through BloqueoApp and the shared
 * Session, whose isLocked flag decides which menu items, action bar and back-button behaviour
 * apply.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.controller.BloqueoApp;
import com.lansator.queopLite.controller.EncuestaRemoteController;
import com.lansator.queopLite.controller.LoginController;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dbo.LogDBO;
import com.lansator.queopLite.dialogs.MisDatosDialogFragment;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.dto.LogDTO;
import com.lansator.queopLite.emiters.KeepAliveEmiter;
import com.lansator.queopLite.emiters.ResubirInfoEmiter;
import com.lansator.queopLite.helper.Autoupdater;
import com.lansator.queopLite.helper.RootUtils;
import com.lansator.queopLite.helper.ScreenHelper;
import com.lansator.queopLite.interfaces.PosCargaInterface;
import com.lansator.queopLite.receivers.AdminReceiver;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class SeleccionarEncuesta extends Activity{
	
	/**
	 * Created in onCreate as a non-reference-counted full wake lock, so the repeated acquire calls
	 * in onResume do not stack and a single release frees it.
	 */
	protected PowerManager.WakeLock wakelock;
	
	private Session sesion;
	
	private ProgressDialog progressDialog;
	private ProgressDialog dialogoCargando;
	
	private EncuestaRemoteController encuestaRemoteController;
	
	private Menu menuEncuesta;
	
	private ImageView imgLayout;
	
	private Bundle bundle;
	
	private Button btnMenu;
	
	/**
	 * Delay in milliseconds after which the password and info dialogs are dismissed by a posted
	 * CerrarDialogo.
	 */
	private static final int timeOutCerrarContra = 10000;
	
	/**
	 * Period in milliseconds between runs of EncenderPantallaRunnable.
	 */
	private static final int timeoutAutoencendido = 10000;
	
	/**
	 * Static so that finishBackgroundDownload can read it; it must be assigned in the
	 * actualizarApp menu case before DownloadData is given that runnable.
	 */
	private static Autoupdater updater;
	/**
	 * Runs after the update download and picks one of four dialogs from two checks, rooted device
	 * and new version. Only a rooted device with a new version gets a yes/no prompt leading to
	 * startActualizacion; a device that is not rooted is only told that an update exists.
	 */
	private Runnable finishBackgroundDownload = new Runnable() {
	   public void run() {
	    if (RootUtils.isDeviceRooted()) {
	    	if (updater.isNewVersionAvailable()) { 
		    	AlertDialog.Builder pedidoUpdateBuilder = new AlertDialog.Builder(SeleccionarEncuesta.this);
				pedidoUpdateBuilder.setMessage(R.string.preguntaActualizar);
				pedidoUpdateBuilder.setCancelable(false);
				pedidoUpdateBuilder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						startActualizacion();
					 }
				});
				pedidoUpdateBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				pedidoUpdateBuilder.create().show();		       
			   }else{
				AlertDialog.Builder pedidoUpdateBuilder = new AlertDialog.Builder(SeleccionarEncuesta.this);
				pedidoUpdateBuilder.setMessage(R.string.noHayActualizacion);
				pedidoUpdateBuilder.setCancelable(true);
				pedidoUpdateBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				pedidoUpdateBuilder.create().show();
			}
	  } else {
		if (updater.isNewVersionAvailable()) { 
			AlertDialog.Builder pedidoUpdateBuilder = new AlertDialog.Builder(SeleccionarEncuesta.this);
			pedidoUpdateBuilder.setMessage(R.string.existeUpdateNoRoot);
			pedidoUpdateBuilder.setCancelable(true);
			pedidoUpdateBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			pedidoUpdateBuilder.create().show();
		}else{ 
			AlertDialog.Builder pedidoUpdateBuilder = new AlertDialog.Builder(SeleccionarEncuesta.this);
			pedidoUpdateBuilder.setMessage(R.string.noHayActualizacion);
			pedidoUpdateBuilder.setCancelable(true);
			pedidoUpdateBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			pedidoUpdateBuilder.create().show();
		}
	  }
	  
	    }
	};
	
	
	private ResubirInfoEmiter rie = new ResubirInfoEmiter(this);
	
	/**
	 * Re-wakes the screen every timeoutAutoencendido ms: releasing and re-acquiring a lock built
	 * with ACQUIRE_CAUSES_WAKEUP turns the display back on, then the runnable schedules itself
	 * again.
	 */
	class EncenderPantallaRunnable implements Runnable{

		@Override
		public void run(){
			// Only refreshes when the lock is currently held, so after cargaEncuesta or
			// startActualizacion release it, the screen is not forced on until onResume acquires
			// it again.
			if (wakelock.isHeld()) {
				wakelock.release();
				wakelock.acquire();
            }
			// Removing pending copies first keeps a single self-rescheduling chain, even when
			// onCreate has also posted one.
			handler.removeCallbacks(encenderPantallaRunnable);
			handler.postDelayed(encenderPantallaRunnable, timeoutAutoencendido);
		}
		
	}
	
	private EncenderPantallaRunnable encenderPantallaRunnable = new EncenderPantallaRunnable();
	
	private Handler handler = new Handler();
	
	private KeepAliveEmiter kae = new KeepAliveEmiter(this);
	
	/**
	 * Dismisses a given dialog when posted to the handler, used to close dialogs automatically
	 * after timeOutCerrarContra.
	 */
	class CerrarDialogo implements Runnable{

		private AlertDialog dialog;
		
		public CerrarDialogo(AlertDialog dialog){
			super();
			this.dialog = dialog;
		}
		
		@Override
		public void run() {
			ocultarCuadroDialogo(this.dialog);
		}
		
	}
	
	/**
	 * Enters lock task mode when bloqueado is true and leaves it otherwise, only on Lollipop and
	 * newer; on older versions nothing happens.
	 */
	public void bloqueaApp(boolean bloqueado){
		try {
            Log.w("VERSION", Build.VERSION.SDK_INT + "");
            DevicePolicyManager mDevicePolicyManager;

            mDevicePolicyManager = (DevicePolicyManager)
                    getSystemService(Context.DEVICE_POLICY_SERVICE);

            // If the package is not yet permitted, it tries to add itself through the
            // AdminReceiver admin component and logs the result of a second check, whatever the
            // outcome.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mDevicePolicyManager.isLockTaskPermitted(this.getPackageName())) {
                    Log.w("POLICY", "Esta permitido");
                } else {
                    Log.w("POLICY", "No permitido");

                    String [] paquetes = {this.getPackageName()};

                    // On L and up, call this from a device administrator or device owner.
                    mDevicePolicyManager.setLockTaskPackages(
                            new ComponentName(this, AdminReceiver.class), paquetes);


                    Log.w("POLICY", "Revisando de nuevo");
                    if (mDevicePolicyManager.isLockTaskPermitted(this.getPackageName())) {
                        Log.w("POLICY", "Ahora si");
                    } else {
                        Log.w("POLICY", "Todavia no");
                    }

                }

                if (bloqueado) {
                    startLockTask();
                } else {
                    stopLockTask();
                }
            }
        }catch (Exception e){
            e.printStackTrace();

        }
	}
	
	/**
	 * Pins the app when the session is locked and hides the system bars together; called once from
	 * onCreate. An unlocked session is pinned only if the user agrees to lock it.
	 */
	public void ocultaUI(){
		if (sesion.isLocked()) {
			bloqueaApp(true);
		}
		ScreenHelper.hideSystemUI(this, SeleccionarEncuesta.this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {


        // Resets the index into the rotating loading messages each time the activity is created.
        id_mensaje_cargando = 0;

		super.onCreate(savedInstanceState);

		sesion = (Session) getApplication();
		
		// The user's tipoListado selects the layout: 2 uses layout_3, 3 uses layout_12_34, 4 uses
		// layout_6, and any other value uses the default. cargaLayoutEncuesta relies on the same
		// values to know which button ids exist.
		if (sesion.getUsuario().getTipoListado() == 2) {
			setContentView(R.layout.plantilla_seleccion_encuesta_layout_3);
		}else
			if (sesion.getUsuario().getTipoListado() == 3) {
				setContentView(R.layout.plantilla_seleccion_encuesta_layout_12_34);
			}else
				if (sesion.getUsuario().getTipoListado() == 4) {
					setContentView(R.layout.plantilla_seleccion_encuesta_layout_6);
				}else{			
					setContentView(R.layout.plantilla_seleccion_encuesta_layout);				
				}
		
		final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		
        this.wakelock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, Constantes.etiquetaWakeUp);
        this.wakelock.setReferenceCounted(false);
        this.wakelock.acquire();		
		
		// The controller reports back through a PostEjecucionEncuesta instance, which is how
		// loaded lists and surveys return to this activity.
		encuestaRemoteController = new EncuestaRemoteController(progressDialog, this, new PostEjecucionEncuesta());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		btnMenu = (Button) findViewById(R.id.botonMenuEncuesta);
		
		this.btnMenu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
			
		});
		
		this.imgLayout = (ImageView) findViewById(R.id.imgBackgroundPlantilla);
		// The extras are read without a null check, so the starting intent must carry them.
		this.bundle = getIntent().getExtras();
		
		// With isAuto set the app locks at once without asking; the flag is then cleared in the
		// held bundle. Otherwise the user is asked, but only when the session is not already
		// locked.
		if (this.bundle.getBoolean("isAuto")) {
			bloquearApp();
			bundle.putBoolean("isAuto", false);
		}else{
			
			if(!sesion.isLocked()){						
				AlertDialog.Builder pedidoBloqueoBuilder = new AlertDialog.Builder(this);
				pedidoBloqueoBuilder.setMessage(R.string.bloquearEncuestaString);
				pedidoBloqueoBuilder.setCancelable(false);
				pedidoBloqueoBuilder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   bloquearApp();
					   }
				});
				pedidoBloqueoBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   dialog.dismiss();
					   }
				});
				pedidoBloqueoBuilder.create().show();
			}
		}

		handler.removeCallbacks(encenderPantallaRunnable);
		handler.postDelayed(encenderPantallaRunnable, timeoutAutoencendido);

		//Se programa al inicio la ocultacion de la barra de navegacion
		ocultaUI();

		muestraDialogoCarga(false);
		
		// contieneError == 1 shows the update-failure toast once, and the flag is reset to 0 in
		// the held bundle.
		if (bundle.getInt("contieneError") == 1) {
			bundle.putInt("contieneError", 0);
			// Aviso de error en las actualizaciones
    		Toast.makeText(getApplicationContext(), R.string.update_error,Toast.LENGTH_LONG).show();			
		}
	}
	
	@Override
	protected void onPause() {		
		// The emitters are stopped here and again in onStop, and started in both onStart and
		// onResume, so they run only while the activity is in the foreground.
		this.rie.stop();
		this.kae.stop();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		this.kae.run();
		// Re-acquires the lock that cargaEncuesta released before it left for the survey screen.
		this.wakelock.acquire();
		
		if (sesion.isLocked()) {
			getActionBar().hide();
		}else{
			getActionBar().show();
		}
		
		this.rie.run();
		// Reloads the survey list on every resume; the result arrives in
		// onCargaListadoEncuestasPost, which rebinds the buttons.
		this.encuestaRemoteController.cargaEncuestas(false, false);
		cargarImagenLayout();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
    	this.rie.run();
    	this.kae.run();
	}
	
	@Override
	  protected void onStop() {
	    super.onStop();
	    	this.rie.stop();
	    	this.kae.stop();	    	
	        EasyTracker.getInstance(this).activityStop(this);
	  }	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-rescheduling wake runnable and any survey still awaited after a tap, so
		// they do not outlive the activity, and lets the screen go.
		handler.removeCallbacksAndMessages(null);
		this.wakelock.release();
	}
	
	/**
	 * Callback handed to EncuestaRemoteController. Only the list, single-survey and layout-image
	 * hooks act here; the other two are left empty.
	 */
	class PostEjecucionEncuesta implements PosCargaInterface{

		@Override
		public void onPostGetLastEncuesta(EncuestaDTO encuestaFinal) {
		}

		@Override
		public void onPostDescargaEncuestas(
				ArrayList<ListadoEncuestasDTO> listado) {
		}

		@Override
		public void onCargaListadoEncuestasPost(
				ArrayList<ListadoEncuestasDTO> listado) {
			cargaLayoutEncuesta(listado);
		}

		@Override
		public void onPostGetEncuestaPos(EncuestaDTO encuestaFinal,
				boolean terminarAutomaticamente) {
			cargaEncuesta(encuestaFinal, terminarAutomaticamente);
		}
		
        @Override
		public void onPostCargaLayoutSucursal() {
             // Reloads the background only when the branch image is now on disk; otherwise
             // cargarImagenLayout would start another download.
             if (getFileLayout().exists()) {
                 cargarImagenLayout();
             }
		}
		
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // Kept so that bloquearApp and desbloquearApp can switch the lock and unlock items later.
       this.menuEncuesta = menu;
	   this.menuEncuesta.clear();
	   getMenuInflater().inflate(R.menu.seleccion_encuesta, menu);
	   this.menuEncuesta.findItem(R.id.desbloquearApp).setVisible(false);
	   if (sesion.isLocked()) {
		   this.menuEncuesta.findItem(R.id.desbloquearApp).setVisible(true);
		   this.menuEncuesta.findItem(R.id.bloquearApp).setVisible(false);
	   }
	   return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Unlock, lock, version and active-survey items work in any state. Every other item is
	    // handled only when the session is unlocked; while locked, it brings up the password
	    // prompt instead.
	    switch (item.getItemId()) {
	        case R.id.desbloquearApp:
	        	accionDesbloquear();
	        	break;
	        case R.id.bloquearApp:		
				AlertDialog.Builder pedidoBloqueoBuilder = new AlertDialog.Builder(this);
				pedidoBloqueoBuilder.setMessage(R.string.bloquearEncuestaString);
				pedidoBloqueoBuilder.setCancelable(false);
				pedidoBloqueoBuilder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   bloquearApp();
					   }
				});
				pedidoBloqueoBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   dialog.dismiss();
					   }
				});
				pedidoBloqueoBuilder.create().show();      
	        	break;
	        case R.id.versionApp:
				AlertDialog.Builder pedidoVersionBuilder = new AlertDialog.Builder(this);
				Object[] parametros = new Object[3];
				try {
					parametros[0] = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					parametros[1] = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					parametros[2] = Constantes.medio;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The versionString format takes versionName, versionCode and Constantes.medio, in
				// that order.
				pedidoVersionBuilder.setMessage(String.format(getString(R.string.versionString), parametros)); 
				pedidoVersionBuilder.setCancelable(false);
				pedidoVersionBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   dialog.dismiss();
					   }
				});
				AlertDialog dialog = pedidoVersionBuilder.create();
				dialog.show();
				
				CerrarDialogo cerrarDialogo = new CerrarDialogo(dialog);		
				
				// The version dialog closes by itself after timeOutCerrarContra (10 s) unless
				// dismissed first.
				handler.postDelayed(cerrarDialogo, timeOutCerrarContra);				
				
	        	break;
	    	case R.id.encuestaActiva:
			AlertDialog.Builder pedidoNombreBuilder = new AlertDialog.Builder(this);
			Session sesionAux = (Session) getApplicationContext();			
			EncuestaDTO encuestaData = sesionAux.getEncuestaActual();
			// Builds the message from the branch and the name of the survey currently stored in
			// the session.
			String mensajeDialogo = "Sucursal: " + sesionAux.getUsuario().getSucursal() + " - Encuesta: " +  encuestaData.getNombre(); 
			
			pedidoNombreBuilder.setMessage(mensajeDialogo); 
			pedidoNombreBuilder.setCancelable(true);
			pedidoNombreBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   dialog.dismiss();
				   }
			});
			
			AlertDialog dialog2 = pedidoNombreBuilder.create();
			dialog2.show();
			
			CerrarDialogo cerrarDialogo2 = new CerrarDialogo(dialog2);			
			
			handler.postDelayed(cerrarDialogo2, timeOutCerrarContra);

            break;
	        default:
	        	if (!sesion.isLocked()) {
	        		switch (item.getItemId()) {
	        		case R.id.actualizarApp:
						// A new Autoupdater is stored in the static field before the download,
						// because finishBackgroundDownload reads that field.
						SeleccionarEncuesta.updater = new Autoupdater(this, this,false);
						updater.DownloadData(finishBackgroundDownload, null);				
			        	break;
			        case R.id.misDatos:
			        	FragmentManager fm = getFragmentManager();
						MisDatosDialogFragment misDatosDialogFragment = new MisDatosDialogFragment();
						misDatosDialogFragment.show(fm, "tagMisDatos");
			        	
			            break;
			        case R.id.cerrarSessionOption:
						AlertDialog.Builder pedidoCerrarBuilder = new AlertDialog.Builder(this);
						pedidoCerrarBuilder.setMessage(R.string.cerrarSessionString);
						pedidoCerrarBuilder.setCancelable(true);
						pedidoCerrarBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
									// Records the logout with the stored credentials and the
									// current time before the saved login is deleted and the Login
									// screen replaces this one.
									LogDTO nuevoLog = new LogDTO();
									Session sesion = (Session) getApplicationContext();
									nuevoLog.setUsuario(sesion.getLogin().getUser());
									nuevoLog.setPass(sesion.getLogin().getPass());
									nuevoLog.setFechaCierre(Calendar.getInstance());
									LogDBO.guardarCierre(nuevoLog, getApplicationContext());
									
									Intent intentLogout = new Intent(SeleccionarEncuesta.this, Login.class);
									LoginController.deleteLogin(SeleccionarEncuesta.this);
									startActivity(intentLogout);
									finalizar();
							   }
						});
						pedidoCerrarBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
								   dialog.dismiss();
							   }
						});
						pedidoCerrarBuilder.create().show();
			        	break;
	        		}
	        	}else{
	        		accionDesbloquear();
	        	}
	        	break;
	    }
	    return true;
	}
	
	/**
	 * BloqueoApp updates the session state; then the action bar is hidden and btnMenu is shown as
	 * the only way into the menu. The menu items are switched only if the menu has been created,
	 * and lock task mode is started.
	 */
	private void bloquearApp(){
		BloqueoApp.bloquearApp(this);
		getActionBar().hide();
		this.btnMenu.setVisibility(View.VISIBLE);
		if (this.menuEncuesta != null) {
			this.menuEncuesta.findItem(R.id.desbloquearApp).setVisible(true);
			this.menuEncuesta.findItem(R.id.bloquearApp).setVisible(false);
		}
		bloqueaApp(true);
	}
	
	/**
	 * Asks for the password only when the session is locked. The dialog closes itself after
	 * timeOutCerrarContra, and both OK and cancel hide the soft keyboard.
	 */
	private void accionDesbloquear(){
		if (sesion.isLocked()) {
			LayoutInflater inflater = this.getLayoutInflater();
			final View layout = inflater.inflate(R.layout.input_password_layout, null);
			final TextView texto = (TextView) layout.findViewById(R.id.passwordDesbloquearAppTxt); 

			AlertDialog.Builder pedidoDesBloqueoBuilder = new AlertDialog.Builder(this);
			pedidoDesBloqueoBuilder.setView(layout);
			pedidoDesBloqueoBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {						   
					    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);					    
		                imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
		                desbloquearApp(texto.getText().toString());
				   }
			});
			pedidoDesBloqueoBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   dialog.dismiss();
				   }
			});
			pedidoDesBloqueoBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);					    
	                imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
				}
			});
			AlertDialog dialog = pedidoDesBloqueoBuilder.create();
			dialog.show();
			
			CerrarDialogo cerrarDialogo = new CerrarDialogo(dialog);		
			
			handler.postDelayed(cerrarDialogo, timeOutCerrarContra);
		}		
	}
	
	/**
	 * BloqueoApp.desbloquearApp decides on the trimmed password, and the UI is restored only if
	 * the session then reports unlocked. A wrong password leaves everything as it was.
	 */
	private void desbloquearApp(String password){
		Session sesion = (Session) getApplicationContext();
		BloqueoApp.desbloquearApp(password.trim(), this);
		if (!sesion.isLocked()) {
			bloqueaApp(false);
			this.btnMenu.setVisibility(View.GONE);
			getActionBar().show();	
			// The menu items are switched only when the stored menu has items.
			if (this.menuEncuesta.size() > 0) {
				this.menuEncuesta.findItem(R.id.desbloquearApp).setVisible(false);
				this.menuEncuesta.findItem(R.id.bloquearApp).setVisible(true);		
			}
		}
	}
	
	private void finalizar(){
		finish();
	}
	
	/**
	 * Binds each survey button to an entry in the list by position, and any button beyond the
	 * list's size falls back to the first entry. For example, with two entries and tipoListado 4,
	 * btn1 gets entry 0, btn2 gets entry 1, and btn3 to btn6 all get entry 0. An empty list binds
	 * nothing.
	 */
	private void cargaLayoutEncuesta(ArrayList<ListadoEncuestasDTO> listado){
		if (listado.size() > 0) {
			Button btn1 = (Button) findViewById(R.id.btnEncuesta1);
			Button btn2 = (Button) findViewById(R.id.btnEncuesta2);					
			ListadoEncuestasDTO enc1 = listado.get(0);
			ListadoEncuestasDTO enc2 = listado.get(0);
			
			if (listado.size() > 1){
				enc2 = listado.get(1);
			}								
			
				btn1.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc1, this));
				btn2.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc2, this));
			
			if (sesion.getUsuario().getTipoListado() == 2 || sesion.getUsuario().getTipoListado() == 3 || sesion.getUsuario().getTipoListado() == 4) {
				Button btn3 = (Button) findViewById(R.id.btnEncuesta3);
				ListadoEncuestasDTO enc3 = listado.get(0);
				if (listado.size() > 2){
					enc3 = listado.get(2);
				}					
				btn3.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc3, this));
			}
			
			if (sesion.getUsuario().getTipoListado() == 4) {
				
				Button btn4 = (Button) findViewById(R.id.btnEncuesta4);
				Button btn5 = (Button) findViewById(R.id.btnEncuesta5);
				Button btn6 = (Button) findViewById(R.id.btnEncuesta6);
				
				// The three fallbacks all point to entry 0; only lists with 4, 5 or 6 entries give
				// btn4, btn5 and btn6 their own survey.
				ListadoEncuestasDTO enc4 = listado.size() > 3 ? listado.get(3) : listado.get(0);
				ListadoEncuestasDTO enc5 = listado.size() > 4 ? listado.get(4) : listado.get(0);
				ListadoEncuestasDTO enc6 = listado.size() > 5 ? listado.get(5) : listado.get(0);
										
				btn4.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc4, this));
				btn5.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc5, this));
				btn6.setOnClickListener(new OnClickSeleccionaEncuestaListener(enc6, this));
			}
			
		}
		
        //GUARDA ENCUESTAS EN LA BD
		this.encuestaRemoteController.guardaEncuestasLocalAsync(listado);

	}
	
	class OnClickSeleccionaEncuestaListener implements OnClickListener{

		private ListadoEncuestasDTO enc;
		private Context context;
		
		public OnClickSeleccionaEncuestaListener(ListadoEncuestasDTO enc, Context context){
			super();
			this.enc = enc;
			this.context = context;
		}
		
		@Override
		public void onClick(final View v) {
			muestraDialogoCarga(true);
			String hash = this.enc.getHash();
			
			// Espera hasta que la encuesta este guardada localmente, mirando de nuevo cada 500 ms sin
			// detener la pantalla
			EncuestaDTO encuestaSeleccionada = EncuestaDBO.getEncuestaByHash(hash, context);
			if (encuestaSeleccionada == null) {
				handler.postDelayed(new Runnable(){
					public void run(){
						onClick(v);
					}
				}, 500);
				return;
			}
			
			cargaEncuesta(encuestaSeleccionada, false);
		}
	}
	
	/**
	 * Stores the survey in the Session, where Encuesta and the active-survey menu item read it.
	 * The wake lock is released before Encuesta starts, and onResume acquires it again on return.
	 */
	private void cargaEncuesta(EncuestaDTO encuestaActual, boolean isTerminarAutomaticamente){
		
		Session session = (Session) getApplicationContext();
		session.setEncuestaActual(encuestaActual);
		
		Intent intent = new Intent(this, Encuesta.class);
		intent.putExtra("isAuto", isTerminarAutomaticamente);
		
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
		}
		this.wakelock.release();
		startActivity(intent);
		
	}
	
	private void ocultarCuadroDialogo(AlertDialog dialog){
		dialog.dismiss();
	}
	
	/**
	 * Only the false case acts: it cancels any loading dialog and clears the reference. A true
	 * argument changes nothing.
	 */
	public void muestraDialogoCarga(boolean isCarga){
		
		if (!isCarga) {
			if (this.dialogoCargando != null) {
				this.dialogoCargando.cancel();
				this.dialogoCargando = null;
			}
		}
	}
	
    /**
     * Any exception from releasing the lock is ignored so that the update screen still opens. This
     * activity finishes so that ActualizaApp replaces it.
     */
    private void startActualizacion(){
        Intent intent = new Intent(this, ActualizaApp.class);
        try {
        	wakelock.release();
        }catch (Exception e){
        	
        }
        startActivity(intent);
        finish();
     }
     
     /**
      * Builds the path of the branch background image from the screen diagonal in inches, rounded,
      * with a minimum of 7. For example, 1080x1920 at 480 dpi gives 2.25 by 4.0 inches, a diagonal
      * of about 4.59, which rounds to 5 and is raised to 7, giving layout/<idSucursal>_7.png. For
      * 1200x1920 at 160 dpi the diagonal is about 14.15, giving 14.
      */
     private File getFileLayout(){
    	 Session sesion = (Session) getApplication();
    	 EncuestaDTO encuestaActual = sesion.getEncuestaActual();
 		
         DisplayMetrics dm = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(dm);
         
         int width = dm.widthPixels;
         int height = dm.heightPixels;
         float dens = dm.densityDpi;
         // Dividing an int by the float density gives a fractional result, not an integer
         // quotient.
         float wi = width/dens;
         float hi = height/dens;
         // Diagonal de la pantalla en pulgadas, minimo 7
         double diagonal = Math.round(Math.sqrt(wi*wi + hi*hi));
         if (diagonal < 7 ){
        	 diagonal = 7;
         }
    	 String layoutString = "layout/" + sesion.getUsuario().getIdSucursal() + "_" + (int) diagonal + ".png";
    	 File root = getFilesDir();
    	 return new File(root, layoutString);
     }
     
     /**
      * Shows the stored image if it exists. Otherwise it shows the bundled default and asks the
      * controller to fetch the image, and onPostCargaLayoutSucursal redraws once the file appears.
      */
     private void cargarImagenLayout(){
    	 File fileLayout = getFileLayout();
    	 if(fileLayout.exists()){
    		 Bitmap bitmap = BitmapFactory.decodeFile(fileLayout.getAbsolutePath());
	    	 imgLayout.setImageBitmap(bitmap);
    	 }else{
    		 encuestaRemoteController.preparaLayoutSucursalAsync(this);
    		 imgLayout.setImageResource(R.drawable.layout_encuesta);
    	 }
     }
     
     @Override
 	 public void onBackPressed() {
     		// While locked, the back button brings up the password prompt instead of leaving the
     		// screen.
     		if (!sesion.isLocked()) {
 	    		super.onBackPressed();
 	    	}else{
 	    		accionDesbloquear();
 	    	}
 		
 	}
     
     private int id_mensaje_cargando;
 	
 	private void cambiaTextoCargaEncuesta(){
 		
 		String[] mensajes = new String[5];
 		mensajes[0] = "Estamos preparando tu encuesta, por favor espere...";
 		mensajes[1] = "Se están cargando las imágenes de las opciones de las encuestas";
 		mensajes[2] = "Ahora estamos construyendo el formulario de contacto";
 		mensajes[3] = "Estamos calculando la mejor forma de presentar tus opciones";
 		mensajes[4] = "Ya está casi lista la encuesta, nos estamos asegurando de que quede perfecta";
 		
 		final int tiempo = 3000; 
 	   
 	    if (this.dialogoCargando != null) {
 	       this.dialogoCargando.setMessage(mensajes[id_mensaje_cargando]);

 	       this.id_mensaje_cargando++;	       
 	       if (id_mensaje_cargando >= 5) {id_mensaje_cargando = 0;}
 	       
 	       handler.postDelayed(new Runnable(){
 	              public void run(){
 	                    cambiaTextoCargaEncuesta();
 	              }
 	       },tiempo);
 	    }
 	}
}
