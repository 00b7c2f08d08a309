/*
 * Launched with a data URI that carries a survey hash and an optional Base64 complement of
 * key=value pairs, this activity logs in, resolves the survey and hands it to the Encuesta screen.
 * onCreate starts login and survey loading as background tasks that share the progressDialog
 * field, and holds a full wake lock until the survey or the update screen is opened. On first run
 * it fetches a device identifier and writes it to a file whose text later sets Constantes.medio.
 * onStart checks for an update and, when RootUtils reports root and a newer version exists, offers
 * to switch to ActualizaApp.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.controller.EncuestaRemoteController;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dbo.UsuarioDBO;
import com.lansator.queopLite.dboJSON.EncuestaJSON;
import com.lansator.queopLite.dboJSON.IdentificadorJSON;
import com.lansator.queopLite.dboJSON.LoginJSON;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.dto.LoginDTO;
import com.lansator.queopLite.dto.LoginRespDTO;
import com.lansator.queopLite.dto.ProtectorPantallaDTO;
import com.lansator.queopLite.dto.UsuarioDTO;
import com.lansator.queopLite.helper.Autoupdater;
import com.lansator.queopLite.helper.BloqueoHelper;
import com.lansator.queopLite.helper.Medio;
import com.lansator.queopLite.helper.RootUtils;
import com.lansator.queopLite.interfaces.PosCargaInterface;
import com.lansator.queopLite.view.BlockStatusBar;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StartApp extends Activity {


    private Context context;
    /**
     * Routes the survey loader's result back to cargaEncuesta; only onPostGetEncuestaPos takes any
     * action.
     */
    private final PosCargaInterface posCargas = new PostEjecucionEncuesta();

    private Bundle bundle;
    private LocationManager locationManager;
    private BloqueoHelper bloqueoHelper;
    /**
     * Holds the update prompt built by finishBackgroundDownload; it is reset to null before each
     * new prompt.
     */
    AlertDialog alerta2 = null;

    //vatiables para updates
    private Autoupdater updater;

    /**
     * Kept apart from progressDialog; only muestraDialogoCarga shows or cancels it.
     */
    private ProgressDialog dialogoCargando;

    private EncuestaRemoteController encuestaRemoteController;

    /**
     * Acquired in onCreate and released once, by cargaEncuesta or startActualizacion, just before
     * this activity finishes.
     */
    protected PowerManager.WakeLock wakelock;

    /**
     * Shared by all three tasks: LoginAsync and ConfigurarAppAsyncTask each show a new dialog and
     * overwrite this reference, and CargaEncuestaAsync only dismisses it, so every dismiss acts on
     * the most recently shown dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * true shows an indeterminate dialog and keeps it in dialogoCargando; false cancels it and
     * clears the field, and does nothing when no dialog is held.
     */
    public void muestraDialogoCarga(boolean muestra){
        if(muestra){
            dialogoCargando = ProgressDialog.show(this, "Queop", "Cargando...", true);
        }else{
            if(dialogoCargando != null ){
                dialogoCargando.cancel();
                dialogoCargando = null;
            }
        }
    }

    /**
     * The loaded survey reaches cargaEncuesta through posCargas once the task's onPostExecute runs
     * on the main thread.
     */
    public void cargaEncuestaAsync(Context cont, String hash, boolean isAuto) {
        CargaEncuestaAsync thread = new CargaEncuestaAsync(cont, isAuto, posCargas);
        thread.execute(hash);
    }

    /**
     * Stores the survey in the application Session, where the Encuesta screen can read it, then
     * closes the dialog, releases the wake lock and finishes so StartApp does not stay on the back
     * stack.
     */
    private void cargaEncuesta(EncuestaDTO encuesta, boolean isAuto) {

        Session session = (Session) this.getApplicationContext();
        session.setEncuestaActual(encuesta);
        Intent intent = new Intent(this, Encuesta.class);
        intent.putExtra("isAuto", isAuto);
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        wakelock.release();
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        crearArchivosConfiguracion();

        super.onCreate(savedInstanceState);

        try {
            // Asks su to start the system UI service; if the command cannot run, the exception is
            // only printed, and the started process is neither waited on nor read.
            String[] command = {"su", "-c", "am startservice -n com.android.systemui/.SystemUIService"};
            new ProcessBuilder(command).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Like the command above, its result is not checked and a failure to start only prints
            // the exception.
            String[] command = {"dpm", "set-device-owner", "com.lansator.queopLite.activities/.StartApp"};
            new ProcessBuilder(command).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The code below calls data.toString() right away, so onCreate needs the launching Intent
        // to carry a data URI.
        Uri data = this.getIntent().getData();

        Log.w("LOG", "entro a StartApp.onCreate");

        Log.w("LOG", "data: " + data);

        // Runs before survey loading is queued, because CargaEncuestaAsync reads
        // session.getUsuario(), which LoginAsync fills in.
        login(false);

        String hash = "";
        String complementoHash = "";
        boolean cargaFull = false;
        Map<String, String> mapRA = new HashMap<String, String>();

        // El hash va despues del "=" y termina en el "-" (si hay complemento) o tras 33 caracteres
        int posIgual = data.toString().indexOf("=") + 1;

        // Only the first '-' in the whole URI counts; it ends the hash and starts the Base64
        // complement.
        if(data.toString().contains("-")){
            int posGuion = data.toString().indexOf("-");
            hash = data.toString().substring(posIgual, posGuion);
        }else{
            // With no '-', the hash is exactly the 33 characters after the first '='; a URI with
            // fewer characters left makes substring throw.
            hash = data.toString().substring(posIgual, (posIgual + 33));
        }

        Log.w("LOG", "hash: " + hash);

        if(data.toString().contains("-")){
            int posGuion = data.toString().indexOf("-");
            // Everything after the first '-' is taken as the Base64 complement.
            String hashCA = data.toString().substring((posGuion + 1));

            Log.w("LOG", "hashCA: " + hashCA);

            // Invalid Base64 makes decode throw IllegalArgumentException, which onCreate does not
            // catch.
            byte[] complementoBytes = Base64.decode(hashCA.getBytes(), Base64.DEFAULT);
            complementoHash = new String(complementoBytes);

            Log.w("LOG", "complementoHash: " + complementoHash);

            // The decoded text is split on '|' into pairs and each pair on '='; for "a=1|b=|c", a
            // maps to "1", while b and c map to "" and turn cargaFull off. A value holding '='
            // keeps only its first part: "k=x=y" gives k mapped to "x". A repeated key keeps the
            // last value.
            String[] paresRA = complementoHash.split("\\|");
            // cargaFull is true only when a complement is present and every value in it is
            // non-empty.
            cargaFull = true;
            for (int i = 0; i < paresRA.length; i++){
                String[] atr = paresRA[i].split("=");
                String clave = atr[0];
                String valor = "";

                try{
                    valor = atr[1];
                }catch(ArrayIndexOutOfBoundsException e){
                    //No se manda nada
                }

                if(valor.length() == 0){
                    cargaFull = false;
                }

                mapRA.put(clave, valor);
            }
        }

        // These static fields are replaced on every onCreate, with an empty map and false when the
        // URI has no complement.
        Constantes.MAP_RA = mapRA;
        Constantes.MAP_RA_FULL = cargaFull;

        this.cargaEncuestaAsync(this, hash, false);

        // The wake lock is assigned before cargaEncuesta can release it, because the task's
        // onPostExecute is posted to the main thread and cannot run until onCreate returns.
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // The lock is not reference-counted, so the single release in cargaEncuesta or
        // startActualizacion frees it no matter how many times it was acquired.
        wakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK| PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, Constantes.etiquetaWakeUp);
        wakelock.setReferenceCounted(false);
        wakelock.acquire();

        //MODO KIOSKO OFF
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // Kiosk mode is stored as off while this screen runs; the back key stores it as on before
        // the process exits.
        editor.putBoolean(Constantes.PREF_KIOSK_MODE, false);
        editor.commit();

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // Returns this window to the system brightness setting.
        layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(layout);

        setContentView(R.layout.protector_pantalla);

        File direcotorioDatos = this.getFilesDir();
        File identificador = new File(direcotorioDatos, Constantes.fileIdentificador);

        // With no identifier file, ConfigurarAppAsyncTask creates it and sets Constantes.medio
        // itself; otherwise medio is read from the file below.
        if(!identificador.exists()){
        	ConfigurarAppAsyncTask configurarApp = new ConfigurarAppAsyncTask(this);
        	configurarApp.execute();
        }
        else{
	        // Leer de un archivo para determinar el tipo de medio.
	        StringBuilder text = new StringBuilder();
	        try {
	            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(identificador)));
	            String line;

	            // Lines are joined with '\n' and the result trimmed; a read error keeps whatever
	            // text was read before it.
	            while ((line = br.readLine()) != null) {
	                text.append(line);
	                text.append('\n');
	            }
	            br.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        Constantes.medio = text.toString().trim();
        }
    }

    /**
     * Credentials come from the static Constantes fields; the result lands in the Session rather
     * than being returned.
     */
    private void login(boolean isAutoUpdate){
    	LoginAsync loginAsync = new LoginAsync(this, isAutoUpdate);
    	LoginDTO parametros = new LoginDTO();
        parametros.setUser(Constantes.usuario);
        parametros.setPass(Constantes.password);
    	loginAsync.execute(parametros);
    }

    /**
     * Only onPostGetEncuestaPos acts; the other callbacks are left empty.
     */
    class PostEjecucionEncuesta implements PosCargaInterface {

        @Override
        public void onCargaListadoEncuestasPost(ArrayList<ListadoEncuestasDTO> listado) {}

        @Override
        public void onPostGetEncuestaPos(EncuestaDTO encuesta, boolean isAuto) {
            cargaEncuesta(encuesta, isAuto);
        }

        @Override
        public void onPostGetLastEncuesta(EncuestaDTO encuesta) {}

        @Override
        public void onPostCargaLayoutSucursal() {}

        @Override
        public void onPostDescargaEncuestas(ArrayList<ListadoEncuestasDTO> listado){ }
    }

    //clase para cargar la responsiva o encuesta con un hash conocido
    class CargaEncuestaAsync extends AsyncTask<String, String, EncuestaDTO> {

        /**
         * context supplies the Session and the local database for every lookup in doInBackground.
         */
        private Context context;
        private PosCargaInterface posCarga;
        private boolean isAuto;

        public CargaEncuestaAsync(Context cont, boolean isAuto, PosCargaInterface pos) {
            this.context = cont;
            this.isAuto = isAuto;
            this.posCarga = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected EncuestaDTO doInBackground(String... hash) {
            Session session = (Session) context.getApplicationContext();

            // A survey already stored for this hash is reused unless checkConfiguracionEncuesta
            // reports a change.
            EncuestaDTO encuesta = EncuestaDBO.getEncuestaByHash(hash[0], context);
            // On an exception the survey encuesta holds by then (the stored one, or the copy just
            // fetched) is still opened; with none, the task ends without opening anything.
            try {

                // Uses the idInstancia of the Session user set by LoginAsync; with no user the
                // call throws and is handled by the catch below.
                boolean cambiaConfiguracion = EncuestaJSON.checkConfiguracionEncuesta(encuesta, session.getUsuario().getIdInstancia(), context);
                Log.w("LOG", "cambiaConfiguracion: " + cambiaConfiguracion);

	            // A fresh copy replaces the stored one by id, is read back so encuesta holds the
	            // stored form, and is then assigned to this hash for the Session user.
	            if (encuesta == null || cambiaConfiguracion) {
		            // llamada para obtener la encuesta
		            encuesta = EncuestaJSON.getEncuestaLite(hash[0], context);

		            EncuestaDBO.eliminarEncuestaById(encuesta.getIdEncuesta(), context);
		            EncuestaDBO.guardaEncuestaByEncuesta(encuesta, session.getUsuario(), context);

		            encuesta = EncuestaDBO.getEncuestaById(encuesta.getIdEncuesta(), context);

		            EncuestaDBO.asignaEncuesta2(encuesta.getIdEncuesta(), hash[0], session.getUsuario(), context, encuesta.getIdAsignacion());
	            }
            } catch (Exception e) {
            	e.printStackTrace();
            	if (encuesta == null) {
            		// After cancel(true), onPostExecute is skipped; onProgressUpdate only closes
            		// the dialog and does not show the message.
            		publishProgress(e.getMessage());
            		cancel(true);
            	}
            }

            return encuesta;
        }

        @Override
        protected void onPostExecute(EncuestaDTO encuesta) {
            super.onPostExecute(encuesta);
            // progressDialog is not null here, because login() already ran LoginAsync.execute,
            // which calls onPreExecute and shows the dialog at once.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            posCarga.onPostGetEncuestaPos(encuesta, isAuto);
        }

        @Override
        protected void onProgressUpdate(String... mensaje) {
            super.onProgressUpdate(mensaje);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * AsyncTask para realizar las acciones de configuracion inicial.
     *
     */
    class ConfigurarAppAsyncTask extends AsyncTask<String, Void, Boolean> {

        private Context context;

        public ConfigurarAppAsyncTask(Context ctx){
    		this.context = ctx;
        }

        @Override
        protected void onPreExecute() {
        	// The dialog below is determinate and not cancelable, and it replaces the shared
        	// progressDialog reference.
        	super.onPreExecute();

        	//Mostrar un mensaje de carga
        	progressDialog = ProgressDialog.show(context, getString(R.string.configuracionInicialTitulo), getString(R.string.configuracionInicial), false, false);
		}

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean result = true;
            String idMedio = "";

            try {
            	//Obtener  o Seleccionar Identificador.
                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // The server gives the identifier for this device's ANDROID_ID; saving it to the
                // file means later launches skip this task.
                idMedio = IdentificadorJSON.getNewIdentificador(context, android_id);

                //Formar el archivo de identificador unico y guardarlo.
                File direcotorioDatos = getFilesDir();
                File identificador = new File(direcotorioDatos, Constantes.fileIdentificador);

                FileWriter ficha = new FileWriter(identificador);
                ficha.write(idMedio);
                ficha.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, network or file, gives false, which leads to a toast and finishing
                // the activity.
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result){
            super.onPostExecute(result);
        	//Manejar el proceso de lo que sigue depues de la configuracion.
            if(result){
            	try {
					progressDialog.dismiss();
				} catch (Exception e) {
					
				}
                // medio comes from Medio.getMedio(context) here, not from the file read that
                // onCreate does on later launches.
                Constantes.medio = Medio.getMedio(context);
            }
            else{
            	Toast.makeText(context, getString(R.string.configuracionInicialFalla), Toast.LENGTH_SHORT).show();
            	finish();
            }
        }
    }

    /**
     * Writes two one-line scripts with the wm overscan command into private app storage, each
     * through openFileOutput in MODE_PRIVATE; a failure on either is only printed.
     */
    public void crearArchivosConfiguracion(){

        ContextWrapper cw = new ContextWrapper(this);
        String filesPath = cw.getFilesDir().getPath();

        try{
            File f = new File("overscanOn.sh");
            if(!f.exists()){
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(cw.openFileOutput("overscanOn.sh",  Context.MODE_PRIVATE));
                outputStreamWriter.write("wm overscan -50,0,-50,0");
                outputStreamWriter.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try{
            File f = new File("overscanOff.sh");
            if(!f.exists()){
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(cw.openFileOutput("overscanOff.sh",  Context.MODE_PRIVATE));
                outputStreamWriter.write("wm overscan 0,0,0,0");
                outputStreamWriter.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each onStart builds a new Autoupdater and starts a download; finishBackgroundDownload runs
     * when it ends.
     */
    public void onStart() {
        super.onStart();

        //Descarga el archivo del autoupdater
        updater = new Autoupdater(this, this, false);
        updater.DownloadData(finishBackgroundDownload, finishBackgroundErrorDownload);

        // Paired with activityStop in onStop so analytics tracks this screen's visible span.
        EasyTracker.getInstance(this).activityStart(this);
    }

    public void onStop() {
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true marks the power key as handled, so this activity passes it to no default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_POWER){
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // commit writes synchronously, so the kiosk flag is stored before System.exit ends the
            // process.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putBoolean(Constantes.PREF_KIOSK_MODE, true);
            editor.commit();

            try {
                finishAffinity();
            } catch (Exception e) {
            }
            try {
                // finishAffinity closes this task's activities and System.exit then ends the
                // process, so the return below is reached only if both calls throw.
                System.exit(0);
            } catch (Exception e) {
            }

            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    private Runnable finishBackgroundErrorDownload = new Runnable() {

        @Override
        public void run() {
        }
    };
    //Runnable para realizar las validacion y decidir si se pide actualizar o no.
    private Runnable finishBackgroundDownload = new Runnable() {

        @Override
        public void run() {
            // A prompt appears only when RootUtils reports root and the updater reports a newer
            // version; setCancelable(false) leaves the buttons as the only way to close it.
            if(RootUtils.isDeviceRooted()){
               if (updater.isNewVersionAvailable()) {
                   alerta2 = null;
                   AlertDialog.Builder builder = new AlertDialog.Builder(StartApp.this);
                   builder.setMessage(R.string.preguntaActualizar);
                   builder.setCancelable(false);
                   
                   builder.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   // Yes leaves for ActualizaApp; No only closes the dialog, and the
                    	   // survey load keeps going.
                    	   startActualizacion();
                       }
                   });
                   
                   builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   dialog.dismiss();
                       }
                   });
                   
                   alerta2 = builder.create();
                   alerta2.show();
               }
            }
        }
    };

    /**
     * Releases the wake lock and finishes, just as cargaEncuesta does when it opens the survey.
     */
    private void startActualizacion() {

        Intent intentnew = new Intent(this, ActualizaApp.class);
        wakelock.release();
        startActivity(intentnew);
        finish(); //Matar actividad
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (!hasFocus) {
            // Each loss of focus, such as the status bar being pulled down, collapses it right
            // away.
            new BlockStatusBar(this, false).collapseNow();
        }
    }

    /**
     * doInBackground always returns null and there is no onPostExecute, so on success the progress
     * dialog stays up until CargaEncuestaAsync dismisses it.
     */
    private class LoginAsync extends AsyncTask<LoginDTO, String, EncuestaDTO> {
        //componentes
        private Context context;
        private boolean autologin;

        public LoginAsync(Context cont, boolean autologin) {
            this.context = cont;
            this.autologin = autologin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot close it while the login runs.
            progressDialog = ProgressDialog.show(context, context.getString(R.string.cargando), context.getString(R.string.progresString), false, false);
        }

        @Override
        protected EncuestaDTO doInBackground(LoginDTO... login) {
            Session sessionApp = (Session) context.getApplicationContext();
            try {
                // Only LoginJSONException is caught below; it leads to the offline path.
                LoginRespDTO regreso = LoginJSON.login(login[0], context);

                //Se guardaron datos del login y del usuario.
                sessionApp.setLogin(login[0]);

                //SESSION DE USUARIO
                UsuarioDTO usuario = new UsuarioDTO();
                usuario.setIdInstancia(regreso.getIdInstancia());
                usuario.setSucursal(regreso.getSucursal());//Switch de Login2DTO-->UsuarioDTO
                usuario.setIdSucursal(regreso.getIdSucursal());
                usuario.setTipoListado(regreso.getTipoListado());
                // Saves the user locally and keeps the returned id; that saved record is what
                // UsuarioDBO.LoginDBO finds when the server cannot be reached.
                usuario.setIdUsuario(UsuarioDBO.guardarUsuario(login[0], usuario, context));
                sessionApp.setUsuario(usuario);

                //SESSION PROTECTOR DE PANTALLA
                ProtectorPantallaDTO protectorDTO = new ProtectorPantallaDTO();
                protectorDTO.setClave(regreso.getClaveProtectorPantalla());
                // Any value above 0 turns the screen protector on.
                protectorDTO.setProtectorActivo(regreso.getProtectorPantallaActivo() > 0 ? true : false);
                sessionApp.setProtectorPantalla(protectorDTO);


            } catch (LoginJSONException e) { //Excepcion lanzada en caso de error al tratar de ingresar al servidor.

                //Revisar si hay un usuario, para determinar como mostrar el mensaje de error y si el logueo es valido.
                UsuarioDTO u = UsuarioDBO.LoginDBO(login[0], context);
                //SI HAY USUARIO, ES QUE AUN SE PUEDE ENTRAR A LA APP
                if (u != null) {
                    // A saved user allows offline entry; cancel makes onCancelled close the
                    // dialog, and no screen protector is stored on this path.
                    sessionApp.setLogin(login[0]);
                    sessionApp.setUsuario(u);
                    if (!isCancelled()) {
                        cancel(true);
                    }
                } else {
                    //NO HAY USUARIO. SIGNIFICA QUE LA APP NO TIENE MODO OFFLINE...NO SE PUEDE ENTRAR.
                    publishProgress(e.getMessage());

                    // The message is shown as a toast by onProgressUpdate; onCancelled then
                    // dismisses the dialog again, which is harmless once it is closed.
                    if (!isCancelled()) {
                        cancel(true);
                    }
                }
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(String... mensajes) {
            progressDialog.dismiss();
            //mostra un mensajito-
            Toast.makeText(context, mensajes[0], Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onCancelled() {
            progressDialog.dismiss();
        }
    }
}
