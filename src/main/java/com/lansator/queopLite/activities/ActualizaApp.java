/*
 * Runs the app update screen and keeps the display awake while it is open. onCreate asks
 * Autoupdater to download the version data and passes two callbacks. On success it installs only
 * when a newer version exists, first turning the kiosk preference off. On failure it routes back
 * to a survey screen or to Login. The install callbacks either finish the activity or show an
 * error toast and route back.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.helper.Autoupdater;

public class ActualizaApp extends Activity {

	private ProgressBar progress;
	private Autoupdater updater;
	/**
	 * Set only when showing the error toast throws; vuelveEncuesta then adds the extra
	 * contieneError=1 to the next screen's intent.
	 */
	private boolean contieneError=false;
	
	protected PowerManager.WakeLock wakelock;
	
	private Runnable finishBackgroundDownload = new Runnable() {

		@Override
		public void run() {
			// Installs only when the updater reports a newer version; otherwise the activity just
			// stays open.
			if(updater.isNewVersionAvailable()){
				actualiza();
			}
		}
	};
	
	private Runnable finishBackgroundDownloadError = new Runnable() {

		@Override
		public void run() {
			// The descriptor could not be read: back to the survey screens.
			vuelveEncuesta();
		}
	};
	
	private Runnable finaliza = new Runnable() {
		
		@Override
		public void run() {
			finish();
		}
	};
	
	private Runnable finalizaError = new Runnable() {
		
		@Override
		public void run() {
			try {
				Toast.makeText(getApplicationContext(), R.string.update_error, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				contieneError = true;
				e.printStackTrace();
			}
			vuelveEncuesta();
			
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_actualiza_app);
		progress = (ProgressBar)findViewById(R.id.progressBar);
		updater = new Autoupdater (this, this, false);
        updater.DownloadData(finishBackgroundDownload,finishBackgroundDownloadError);
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        Session ses = (Session)getApplicationContext();
        wakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE,
                Constantes.etiquetaWakeUp);
        // With reference counting off, one release undoes any number of acquires, so the single
        // release in onDestroy always frees the lock.
        wakelock.setReferenceCounted(false);
        wakelock.acquire();
        if(ses.isLocked()){
        	getActionBar().hide();
        }
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends the activity instead of keeping it in the back stack, and this
        // also triggers onDestroy's release.
        finish();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// However the update screen ends (installed, failed or left), the screen is no longer
		// kept on.
		wakelock.release();
	}
	
	private void actualiza(){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(Constantes.PREF_KIOSK_MODE, false);
		// commit() writes synchronously, so the false value is stored before InstallNewVersion is
		// called.
		editor.commit();
		
		updater.InstallNewVersion(finaliza, finalizaError,progress);
	}
	
	private void vuelveEncuesta(){
		Session ses = (Session)getApplicationContext();
		ses.setTimeoutAlternativoUpdate(60000);
		Intent i = null;
		// With no user the target is Login. Otherwise tipoListado 0 opens Encuesta and any other
		// value opens SeleccionarEncuesta, both with isAuto=false.
		if(ses.getUsuario()!=null){
			if(ses.getUsuario().getTipoListado()==0){
				i = new Intent(this,Encuesta.class);
				i.putExtra("isAuto", false);
			}else{
				i = new Intent(this,SeleccionarEncuesta.class);
				i.putExtra("isAuto", false);
			}			
		}else{
			i = new Intent(this,Login.class);
		}
		
		if(contieneError){
			i.putExtra("contieneError", 1);
		}
		
		
		
		startActivity(i);
		finish();
	}
}
