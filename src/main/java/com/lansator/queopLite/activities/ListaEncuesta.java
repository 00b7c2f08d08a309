/*
 * Lists the surveys assigned to this device and opens the chosen one in the Encuesta activity,
 * picking the first one by itself if nobody chooses in time. onCreate loads the medium identifier,
 * takes a wake lock and asks EncuestaRemoteController for the list. The controller reports back
 * through PostEjecucionEncuesta, which fills the list and starts the auto-select timer. A tap or
 * the timer goes through despliegaEncuesta, and the loaded survey returns via onPostGetEncuesta,
 * which stores it in Session, launches Encuesta and finishes. Handler callbacks drive both the
 * auto-select timeout and the rotating loading messages.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.adapter.EncuestaAdapter;
import com.lansator.queopLite.controller.EncuestaRemoteController;
import com.lansator.queopLite.controller.LoginController;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dbo.LogDBO;
import com.lansator.queopLite.dialogs.MisDatosDialogFragment;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.dto.LogDTO;
import com.lansator.queopLite.emiters.ResubirInfoEmiter;
import com.lansator.queopLite.interfaces.PosCargaInterface;
import com.lansator.queopLite.receivers.NetworkStateReceiver;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

public class ListaEncuesta extends Activity {
	private EncuestaRemoteController encuestaRemoteController;
	private EncuestaAdapter listaAdapter;
	private ProgressDialog progressDialog;
	private ProgressDialog dialogoCargando;
	/**
	 * Created during activity construction, so its callbacks run on the main thread and can touch
	 * views and dialogs.
	 */
	private Handler handler=new Handler();
	/**
	 * One shared instance is posted and removed, so removeCallbacks cancels exactly the pending
	 * auto-selection.
	 */
	private AutoseleccionaEncuestaRunnable autoseleccionaEncuestaRunnable=new AutoseleccionaEncuestaRunnable();
	private ResubirInfoEmiter rie=new ResubirInfoEmiter(ListaEncuesta.this);
	protected PowerManager.WakeLock wakelock;
	/**
	 * Index into the five loading messages in cambiaTextoCargaEncuesta; it stays in the range 0 to
	 * 4 and is reset to 0 each time the loading dialog is shown.
	 */
	private int id_mensaje_cargando;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		//CARGAR EL IDENTIFICADOR DEL MEDIO
				StringBuilder sb=new StringBuilder();
				File f=new File(getFilesDir(),Constantes.fileIdentificador);
				try{
					BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(f)));
					String linea;
					// Every line gets a newline appended, and the trim below strips the last one,
					// so a one-line file yields just that line.
					while((linea=br.readLine())!=null){
						sb.append(linea);
						sb.append("\n");
					}
					br.close();
				}catch(IOException ioe){
					ioe.printStackTrace();
				}
				String idMedio=sb.toString();
				idMedio=idMedio.trim();
				Constantes.medio=idMedio;
				
		PowerManager pm=(PowerManager)getSystemService(Context.POWER_SERVICE);
		// The lock turns the screen on and keeps it on until this activity releases it in
		// onPostGetEncuesta or onDestroy.
		wakelock=pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "etiqueta:");
		// Not reference counted, so one release drops the lock however many times acquire was
		// called.
		wakelock.setReferenceCounted(false);
		wakelock.acquire();
		
		setContentView(R.layout.lista_encuestas_layout);
		encuestaRemoteController=new EncuestaRemoteController(progressDialog, this, new PostEjecucionEncuesta());
		// The results arrive asynchronously through PostEjecucionEncuesta, so the list view is
		// filled later in onCargaEncuesta, not here.
		encuestaRemoteController.cargaEncuestas(true, true);
		
		Session session=(Session)getApplicationContext();
		setTitle(getString(R.string.app_name)+" - "+getString(R.string.seleccioneEncuesta)+" "+session.getUsuario().getSucursal());
		/*Se debe cargar aca el llamado al emiter de recargar respuesta*/
		NetworkStateReceiver networkStateReceiver=new NetworkStateReceiver();
	    networkStateReceiver.subirRespuesta(ListaEncuesta.this);
	}
	
	
	/*Métodos de ciclo de vida*/
	@Override
	protected void onPause() {
		// rie is started in both onStart and onResume, which run in that order, so each start
		// calls run twice; onPause is the only place it is stopped.
		rie.stop();
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		rie.run();
	}
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	    rie.run();
	  }
	
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.listado_encuesta, menu);
        return true;
    }
	
	/**
	 * Returns true for every item, including ids not handled below, so the menu event is always
	 * treated as consumed.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case R.id.cerrarSessionOption:
				AlertDialog.Builder builderSession=new AlertDialog.Builder(ListaEncuesta.this);
				builderSession.setMessage(R.string.cerrarSessionString);
				builderSession.setCancelable(true);
				builderSession.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() { 
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogDTO log=new LogDTO();
						Session session=(Session)getApplicationContext();
						log.setUsuario(session.getLogin().getUser());
						log.setPass(session.getLogin().getPass());
						log.setFechaCierre(Calendar.getInstance());
						// The logout is recorded with the current credentials before the stored
						// login is deleted below, because afterwards the Session data may no
						// longer match a saved login.
						LogDBO.guardarCierre(log, getApplicationContext());
						//borrar el login
						Intent loginIntent=new Intent(ListaEncuesta.this,Login.class);
						LoginController.deleteLogin(ListaEncuesta.this);
						startActivity(loginIntent);
						ListaEncuesta.this.finish();
					}
				});
				builderSession.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				});
				AlertDialog alertSession=builderSession.create();
				alertSession.show();
				break;
			case R.id.misDatos:
				FragmentManager fm=getFragmentManager();
				MisDatosDialogFragment mddf=new MisDatosDialogFragment();
				mddf.show(fm, "tagMisDatos");
				break;
			case R.id.configuracionAndroid:
				startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
				break;
			case R.id.versionApp:
				AlertDialog.Builder builderAbout=new AlertDialog.Builder(ListaEncuesta.this);
				Object[] datosVersion=new Object[3];
				try {
					// If the package lookup fails, the slots of datosVersion that were not yet
					// filled stay null when the string is formatted.
					datosVersion[0]=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					datosVersion[1]=getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					datosVersion[2]=Constantes.medio;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String mensaje=String.format(getString(R.string.versionString), datosVersion);
				builderAbout.setMessage(mensaje);
				builderAbout.setCancelable(false);
				builderAbout.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				AlertDialog aboutDialog=builderAbout.create();
				aboutDialog.show();				
				break;
			case R.id.revocarPermisos:
				quitarPermisosAdminOwner();
				break;
		}
		return true;
	}//FIN onOptionsItemSelected
	
	private void quitarPermisosAdminOwner() {
		try{
		DevicePolicyManager dpm=(DevicePolicyManager)getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
		dpm.clearDeviceOwnerApp(getPackageName());
		Toast.makeText(getApplicationContext(), "Se ha desactivado el perfil de administrador", Toast.LENGTH_LONG).show();
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), "El perfil de administrador ya fue desactivado", Toast.LENGTH_LONG).show();
		}
	}

	private void despliegaEncuesta(ListadoEncuestasDTO e, boolean deAutoseleccion) {
		Session session=(Session)getApplicationContext();
		// The hash is stored in Session before the async load starts, so it is already set when
		// onPostGetEncuesta runs.
		session.setHashActual(e.getHash());
		String [] hashes=new String[1];
		hashes[0]=e.getHash();
		encuestaRemoteController.cargaEncuestaAsync(hashes, deAutoseleccion);
		// Cleared first so a value left from an earlier survey never carries over; it is set again
		// only when the new one has non-blank text after trimming.
		session.setPersonal(null);
		if(!e.getPersonal().trim().equals(""))
			session.setPersonal(e.getPersonal());
	}
	
	
	
	/**
	 * deAutoseleccion is passed through to Encuesta as the isAuto extra, letting the next screen
	 * tell a timed auto-selection from a user tap.
	 */
	private void onPostGetEncuesta(EncuestaDTO encuesta, boolean deAutoseleccion){
		//1.Se almacena la encuesta cargada en la sesión
		Session session=(Session)getApplicationContext();
		session.setEncuestaActual(encuesta);
		LoginController.guardarEncuestaActual(ListaEncuesta.this);
		//2.Se hace un posterior llamado a la actividad con tipo de encuesta
		Intent encuestaIntent=new Intent(ListaEncuesta.this,Encuesta.class);
		encuestaIntent.putExtra("isAuto", deAutoseleccion);
		// Dismissing and releasing sit in a try with an empty catch, so a failure here still lets
		// the survey activity start.
		try{
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			muestraDialogoCarga(false);
			wakelock.release();
		}catch(Exception e){
			
		}
		
		startActivity(encuestaIntent);
		finish();
	}
	
	/**
	 * An empty result shows a blocking notice and cancels any pending auto-selection; a non-empty
	 * one fills the list and arms a new 20 second timeout.
	 */
	private void onCargaEncuesta(ArrayList<ListadoEncuestasDTO> resultado){
		if(resultado.size()>0){
			ListView lv=(ListView)findViewById(R.id.listViewListadoEncuestas);
			listaAdapter=new EncuestaAdapter(ListaEncuesta.this,resultado);
			lv.setAdapter(listaAdapter);
			lv.setOnItemClickListener(new ClickListListener());
			//Si no se elige una encuesta a tiempo, se autoselecciona la primera
			handler.postDelayed(autoseleccionaEncuestaRunnable, timeOutNormal);
			encuestaRemoteController.guardaEncuestasLocalAsync(resultado);
		}else{
			
			handler.removeCallbacks(autoseleccionaEncuestaRunnable);
			AlertDialog.Builder builder=new AlertDialog.Builder(ListaEncuesta.this);
			builder.setMessage(getString(R.string.noExistenEncuestasAsignadas));
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			AlertDialog alert=builder.create();
			alert.show();
		}
	}
	
	/**
	 * Always takes position 0 of the adapter; any exception, including from showing the dialog, is
	 * swallowed and nothing opens.
	 */
	private void autoseleccionaEncuesta(){
		try{
			progressDialog=ProgressDialog.show(ListaEncuesta.this, getString(R.string.cargando),getString(R.string.cargaEncuestaString),false, false);
			despliegaEncuesta((ListadoEncuestasDTO)listaAdapter.getItem(0),true);
		}catch(Exception e){
			
		}
	}
	
	class PostEjecucionEncuesta implements PosCargaInterface{
		
		private boolean isAuto;
		private EncuestaDTO encuesta;
		private ArrayList<ListadoEncuestasDTO> listadoEncuestas;
		@Override
		public void onPostCargaLayoutSucursal() {
		}
		@Override
		public void onPostGetEncuestaPos(EncuestaDTO encuesta, boolean isAuto) {
			onPostGetEncuesta(encuesta, isAuto);
		}
		@Override
		public void onCargaListadoEncuestasPost(ArrayList<ListadoEncuestasDTO> resultado) {
			onCargaEncuesta(resultado);
		}
		@Override
		public void onPostDescargaEncuestas(ArrayList<ListadoEncuestasDTO> listadoEncuestas) {
			//Intentar relanzar con el hash previamente preguntado
			try {
				// Throws when the temporary hash file is missing; the catch below only prints the
				// error, so no survey is opened.
				ListadoEncuestasDTO previa=cargaEncuestaPrevia();
				// Matching relies on ListadoEncuestasDTO equality, since previa is built from the
				// hash and idEncuesta and is not the instance in the list.
				if(listadoEncuestas.contains(previa)){
					int posPrevia = listadoEncuestas.indexOf(previa);
					muestraDialogoCarga(true);
					despliegaEncuesta(listadoEncuestas.get(posPrevia), true);
					//Relanzar encuesta con parámetro autoseleccion=true.
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onPostGetLastEncuesta(EncuestaDTO encuesta) {
			
		}
	}
	
	class ClickListListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The loading dialog is shown before the async load and the timer is cancelled
			// afterwards, so a tap near the timeout can still race with the auto-selection.
			muestraDialogoCarga(true);
			despliegaEncuesta((ListadoEncuestasDTO)listaAdapter.getItem(position),false);
			handler.removeCallbacks(autoseleccionaEncuestaRunnable);
		}
	}

	class AutoseleccionaEncuestaRunnable implements Runnable{

		@Override
		public void run() {
			// Skips the selection when the adapter is empty, as the timer is only armed after a
			// non-empty list.
			if(listaAdapter.getCount()>0){
				muestraDialogoCarga(true);
				autoseleccionaEncuesta();
			}
		}
	}
	@Override
	protected void onStop() {
		// Cancelling here means a pending auto-selection is not fired on a hidden activity and is
		// not armed again on return, since only onCargaEncuesta posts it.
		handler.removeCallbacks(autoseleccionaEncuestaRunnable);
		super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	protected void onDestroy() {
		// However the list ends (a survey opened, log-out or back), the screen is no longer kept
		// on.
		wakelock.release();
		super.onDestroy();
	}
	
	private ListadoEncuestasDTO cargaEncuestaPrevia() throws Exception{
		Session session=(Session)getApplicationContext();
		Gson gson=new Gson();
		// The file holds a JSON-encoded string, so Gson removes the quoting and yields the bare
		// hash.
		File f=new File(getFilesDir(),Constantes.fileHashTemp);
		if(!f.exists())
			throw new Exception(getString(R.string.noExisteFileEncuestaTemp));
		
		StringBuilder sb=new StringBuilder();
		try{
			BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			while((line=br.readLine())!=null){
				sb.append(line);
				sb.append("\n");
			}
			
			br.close();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
		String contenido=sb.toString();
		contenido=contenido.trim();
		
		String hashPrevia=gson.fromJson(contenido, String.class);
		
		// The id comes from the locally stored survey with that hash, so the previous survey must
		// already be saved in the local database.
		EncuestaDTO e=EncuestaDBO.getEncuestaByHash(hashPrevia, getApplicationContext());
		ListadoEncuestasDTO previa=new ListadoEncuestasDTO();
		previa.setHash(hashPrevia);
		previa.setIdEncuesta(e.getIdEncuesta());
		
		return previa;
		
	}
	
	private void finalizar(){
		if(wakelock.isHeld())
			wakelock.release();
		finish();
	}
	
	public void muestraDialogoCarga(boolean flag){
		if(flag){
			id_mensaje_cargando=0;
			// Any exception, including one from dismissing the previous progress dialog, skips
			// showing the new dialog and starting the message rotation.
			try{
				if(progressDialog!=null)
					progressDialog.dismiss();
				dialogoCargando=ProgressDialog.show(ListaEncuesta.this, "Queop", "Estamos preparando tu encuesta, por favor espere...", true);
				cambiaTextoCargaEncuesta();
			}catch(Exception e){
				
			}
			
		}else{
			if(dialogoCargando!=null){
				// Setting the field to null is what stops the rotation, because
				// cambiaTextoCargaEncuesta only reschedules itself while the dialog is non-null.
				dialogoCargando.cancel();
				dialogoCargando=null;
			}
		}
	}
	
	private void cambiaTextoCargaEncuesta(){
		final String [] mensajes=new String[5];
		mensajes[0]="Estamos preparando tu encuesta, por favor espere...";
		mensajes[1]="Se están cargando las imágenes de las opciones de las encuestas";
		mensajes[2]="Ahora estamos construyendo el formulario de contacto";
		mensajes[3]="Estamos calculando la mejor forma de presentar tus opciones";
		mensajes[4]="Ya está casi lista la encuesta, nos estamos asegurando de que quede perfecta";
		
		// Every 3000 ms the next message is shown and the index wraps after the last: message 0 at
		// 0 s, 1 at 3 s, 4 at 12 s, then 0 again at 15 s.
		if(dialogoCargando!=null){
			dialogoCargando.setMessage(mensajes[id_mensaje_cargando]);
			id_mensaje_cargando++;
			if(id_mensaje_cargando>=5)
				id_mensaje_cargando=0;
			
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					ListaEncuesta.this.cambiaTextoCargaEncuesta();
				}
			}, 3000);
		}
	}
	
	/**
	 * Milliseconds before the first survey is selected automatically, i.e. 20 seconds.
	 */
	private static final int timeOutNormal=20000;
}
