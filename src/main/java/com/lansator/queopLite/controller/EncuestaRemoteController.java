/*
 * Runs survey loading work on AsyncTask background threads and reports each result to the
 * PosCargaInterface given at construction. Listing fetches the user's survey list from the server
 * or falls back to the local database. Saving downloads each listed survey not yet stored and
 * records assignments, and single-survey loading reads by hash from the database. Layout
 * preparation downloads a branch layout image sized to the screen diagonal. Tasks read the user
 * and current survey from the Session application object, so these must be set before any task
 * starts.
 */
package com.lansator.queopLite.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dboJSON.EncuestaJSON;
import com.lansator.queopLite.dboJSON.ListaEncuestasJSON;
import com.lansator.queopLite.dboJSON.exception.EncuestaJSONException;
import com.lansator.queopLite.dboJSON.exception.ListarEncuestasJSONException;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.dto.VersionEncuestaDTO;
import com.lansator.queopLite.helper.FileUtils;
import com.lansator.queopLite.interfaces.PosCargaInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class EncuestaRemoteController {

	private Context context;
	/**
	 * Only set and read through its accessors; no task here changes it.
	 */
	private boolean trabajando;
	private ProgressDialog progressDialog;
	private PosCargaInterface posCargas;

	public EncuestaRemoteController(ProgressDialog progressView, Context context, PosCargaInterface posCargas) {
		this.progressDialog = progressView;
		this.context = context;
		this.posCargas = posCargas;
		this.trabajando = false;
	}

	public boolean isTrabajando() {
		return trabajando;
	}

	public void setTrabajando(boolean trabajando) {
		this.trabajando = trabajando;
	}

	/**
	 * Each call starts a new task; showProgress decides whether a blocking dialog appears, and
	 * online false goes straight to the local list.
	 */
	public void cargaEncuestas(boolean showProgress, boolean online) {
		new CargaEncuestas(context, posCargas, showProgress,online).execute();
	}

	/**
	 * Only identificador[0] is read, as the survey hash to look up locally.
	 */
	public void cargaEncuestaAsync(String[] identificador, boolean autoCarga) {
		new CargaEncuestaAsync(context, autoCarga, posCargas).execute(identificador);
	}

	/**
	 * Each entry's list position is stored as its order before anything is downloaded.
	 */
	public void guardaEncuestasLocalAsync(ArrayList<ListadoEncuestasDTO> listar) {
		new GuardaEncuestasLocalAsync(context).execute(listar);
	}
	
	/**
	 * The task captures the current session survey in its constructor, so that survey must be set
	 * before this call.
	 */
	public void preparaLayoutSucursalAsync(Context context) {
		new PreparaLayoutAsyncTask(context).execute();
	}

	// Consulta la versión de la encuesta en el servidor
	public void getLastEncuesta(int idEncuesta) {
		new GetLastEncuestaAsync().execute(idEncuesta);
	}

	/**
	 * Both branches return the current session survey, so the server version is fetched but does
	 * not change the result. onPostExecute hands it to onPostGetLastEncuesta.
	 */
	class GetLastEncuestaAsync extends AsyncTask<Integer, Void, EncuestaDTO> {

		@Override
		protected EncuestaDTO doInBackground(Integer... params) {
			VersionEncuestaDTO encuestaServidor;
			Session session = (Session) context.getApplicationContext();

			EncuestaDTO encuestaRetorno;

			encuestaServidor = descargaVersionEncuesta(params[0]);

			// en ambos casos se conserva la encuesta actual
			if (encuestaServidor.getVersion() > session.getEncuestaActual().getVersion()) {
				encuestaRetorno = session.getEncuestaActual();
			} else {
				encuestaRetorno = session.getEncuestaActual();
			}

			return encuestaRetorno;
		}

		@Override
		protected void onPostExecute(EncuestaDTO retorno) {
			posCargas.onPostGetLastEncuesta(retorno);
		}
	}

	/**
	 * Fetches the survey for the session's current hash, then replaces the local copy stored under
	 * idEncuesta. If the fetch throws, nothing is deleted and null is returned.
	 */
	public EncuestaDTO descargaUltimaEncuesta(int idEncuesta) {

		EncuestaDTO encuestaServidor = null;

		try {

			Session session = (Session) context.getApplicationContext();

			encuestaServidor = EncuestaJSON.getEncuestaLite(session.getHashActual(), context);
			
			EncuestaDBO.eliminarEncuestaById(idEncuesta, context);
			EncuestaDBO.guardaEncuestaByEncuesta(encuestaServidor, session.getUsuario(), context);

		} catch (EncuestaJSONException e) {
			e.printStackTrace();
		}
		return encuestaServidor;
	}

	/**
	 * On a fetch error a fresh VersionEncuestaDTO is returned instead of null, so
	 * GetLastEncuestaAsync can read its version without a null check.
	 */
	public VersionEncuestaDTO descargaVersionEncuesta(int idEncuesta) {

		VersionEncuestaDTO encuestaServidor = null;

		try {
			encuestaServidor = EncuestaJSON.getVersionEncuestaById(idEncuesta, context);

		} catch (EncuestaJSONException e) {
			encuestaServidor = new VersionEncuestaDTO();
			e.printStackTrace();
		}

		return encuestaServidor;
	}

	class CargaEncuestaAsync extends AsyncTask<String, String, EncuestaDTO> {

		private Context context;
		private boolean autoCarga;
		private PosCargaInterface posCarga;

		public CargaEncuestaAsync(Context context, boolean autoCarga, PosCargaInterface posCarga) {
			this.context = context;
			this.autoCarga = autoCarga;
			this.posCarga = posCarga;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected EncuestaDTO doInBackground(String... params) {
			EncuestaDTO encuesta = EncuestaDBO.getEncuestaByHash(params[0], context);
			// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so posCarga
			// gets no callback when the hash is not stored.
			if (encuesta == null) {
				this.cancel(true);
			}
			return encuesta;
		}

		@Override
		protected void onPostExecute(EncuestaDTO encuesta) {
			super.onPostExecute(encuesta);
			posCarga.onPostGetEncuestaPos(encuesta, autoCarga);
		}

		@Override
		protected void onProgressUpdate(final String... progress) {
			super.onProgressUpdate(progress);
			Toast.makeText(context, progress[0], Toast.LENGTH_SHORT).show();
		}
	}

	class GuardaEncuestasLocalAsync extends AsyncTask<ArrayList<ListadoEncuestasDTO>, String, ArrayList<ListadoEncuestasDTO>> {
		private Context context;

		public GuardaEncuestasLocalAsync(Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<ListadoEncuestasDTO> doInBackground(ArrayList<ListadoEncuestasDTO>... listadosEncuestas) {

			EncuestaDTO encuestaDTO = null;
			try {
				// para evitar reprocesar encuestas
				ArrayList<Integer> idsEncuestasProcesadas = new ArrayList<>();
				Session session = (Session) context.getApplicationContext();

				for (int i = 0; i < listadosEncuestas[0].size(); i++) {
					listadosEncuestas[0].get(i).setOrden(i);
					// Se verifica que la encuesta no exista almacenada local
					if (EncuestaDBO.getEncuestaById(listadosEncuestas[0].get(i).getIdEncuesta(), context) == null) {
						Log.i("Descarga Encuesta", "Descargando encuesta id: " + listadosEncuestas[0].get(i).getIdEncuesta());
						encuestaDTO = EncuestaJSON.getEncuestaLite(listadosEncuestas[0].get(i).getHash(), context);
						// Unassignment runs once per survey id within this batch, even when
						// several entries download the same survey, while delete and save still
						// run for every entry.
						if (!idsEncuestasProcesadas.contains(encuestaDTO.getIdEncuesta())) {
							EncuestaDBO.desasignaEncuestaUsuario(session.getUsuario().getIdUsuario(), encuestaDTO.getIdEncuesta(), context);
							idsEncuestasProcesadas.add(encuestaDTO.getIdEncuesta());
						}
						// Deleting before saving removes any rows left for this id, so the save
						// starts from an empty slot.
						EncuestaDBO.eliminarEncuestaById(encuestaDTO.getIdEncuesta(), context);

						EncuestaDBO.guardaEncuesta(encuestaDTO, session.getUsuario(), listadosEncuestas[0].get(i), context);

					} else {
						Log.i("Descarga Encuesta", "No se descargó la encuesta id: " + listadosEncuestas[0].get(i).getIdEncuesta());
						// A survey already stored is not downloaded again; only this entry's
						// assignment is recorded.
						EncuestaDBO.asignaEncuesta(listadosEncuestas[0].get(i), session.getUsuario(), context, listadosEncuestas[0].get(i)
								.getIdAsignacion());// se asigna la encuesta
					}
				}
			} catch (EncuestaJSONException e) {
				e.printStackTrace();
				this.cancel(true);
			}
			return listadosEncuestas[0];
		}

		@Override
		protected void onPostExecute(ArrayList<ListadoEncuestasDTO> retorno) {
			super.onPostExecute(retorno);
			posCargas.onPostDescargaEncuestas(retorno);
		}
	}

	class CargaEncuestas extends AsyncTask<Void, String, ArrayList<ListadoEncuestasDTO>> {

		private Context context;
		private PosCargaInterface posCarga;
		private boolean mostrarProgress;
		private boolean online;

		public CargaEncuestas(Context context, PosCargaInterface posCarga, boolean mostrarProgress,boolean online) {
			this.context = context;
			this.posCarga = posCarga;
			this.mostrarProgress = mostrarProgress;
			this.online = online;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mostrarProgress) {
				// This replaces the outer progressDialog field, so onPostExecute and onCancelled
				// dismiss this dialog rather than the one passed to the constructor.
				progressDialog = ProgressDialog.show(context, context.getString(R.string.cargando),
						context.getString(R.string.cargaListadoEncuesta), false, false);
			}
		}

		@Override
		protected ArrayList<ListadoEncuestasDTO> doInBackground(Void... params) {
			ArrayList<ListadoEncuestasDTO> listadoEncuestas = new ArrayList<ListadoEncuestasDTO>();
			Session session = (Session) context.getApplicationContext();
			try {
				// Offline mode throws on purpose so that it reuses the catch path that reads the
				// local list.
				if(!online)
					throw new ListarEncuestasJSONException("");
				
				listadoEncuestas = ListaEncuestasJSON.getEncuestasByIdentificador(session.getUsuario().getIdInstancia(),context);
				// The user's local surveys are deleted only after a successful server fetch, so a
				// failed fetch leaves them readable by the fallback.
				EncuestaDBO.borrarEncuestasByIdUsuario(session.getUsuario().getIdUsuario(), context);
			} catch (ListarEncuestasJSONException e) {
				System.out.println("Se cayó la conexion");
				listadoEncuestas = EncuestaDBO.getListadoEncuestaByUsuario(session.getUsuario(), context);
				// When nothing is stored locally, the server is tried once more, even in offline
				// mode. If that also fails, the error message is shown as a toast and the empty
				// list is returned.
				if(listadoEncuestas.size()==0)
					try {
						listadoEncuestas = ListaEncuestasJSON.getEncuestasByIdentificador(session.getUsuario().getIdInstancia(), context);
						EncuestaDBO.borrarEncuestasByIdUsuario(session.getUsuario().getIdUsuario(), context);
					} catch (ListarEncuestasJSONException e2) {
						this.publishProgress(e2.getMessage());
					}
			}
			return listadoEncuestas;
		}

		@Override
		protected void onPostExecute(ArrayList<ListadoEncuestasDTO> listadoEncuestas) {

			// Dismiss errors are logged and ignored, so the callback below still runs.
			if (mostrarProgress) {
				if (progressDialog.isShowing()) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						Log.i("REVISION_TABLET", String.valueOf(e.getMessage()));
						e.printStackTrace();
					}
				}
			}

			posCarga.onCargaListadoEncuestasPost(listadoEncuestas);

		}

		@Override
		protected void onProgressUpdate(final String... progress) {
			super.onProgressUpdate(progress);
			Toast.makeText(context, progress[0], Toast.LENGTH_SHORT).show();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mostrarProgress) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

	}
	
	
	
	public class PreparaLayoutAsyncTask extends AsyncTask<Void, Void, String> {
		
		private Context context;
		private EncuestaDTO encuesta;
		
		public PreparaLayoutAsyncTask(Context context){
			this.context = context;
			Session session = (Session)context.getApplicationContext();
			encuesta = session.getEncuestaActual();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			
			Session session = (Session) context.getApplicationContext();
			// A tipoListado of zero skips the download, yet onPostExecute still notifies the
			// callback.
			if(session.getUsuario().getTipoListado()!=0){
				DisplayMetrics displayMetrics = new DisplayMetrics();
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				windowManager.getDefaultDisplay().getMetrics(displayMetrics);
				int height = displayMetrics.heightPixels;
				int width = displayMetrics.widthPixels;
				float dpi_y = displayMetrics.densityDpi;
				float dpi_x = displayMetrics.densityDpi;
				// width/dpi_x is float division because densityDpi is held in a float. Example:
				// 800x1280 pixels at 160 dpi gives 5 and 8 inches, sqrt(25+64) is about 9.43, and
				// that rounds to 9.
				double x = Math.pow((width/dpi_x),2);
				double y = Math.pow((height/dpi_y),2);
				double diagonalInches = Math.round(Math.sqrt(x+y));
				// Screens under 7 inches use the 7-inch image, so the file name never carries a
				// size below 7.
				if(diagonalInches<7)
					diagonalInches=7;
				// The remote path and the local relative path share the branch id and diagonal, so
				// branch 3 on a 9-inch screen gives 3_9.png in both.
				String dirImg = Constantes.dirImgLayout + session.getUsuario().getIdSucursal() + "_" + (int)diagonalInches + ".png";
				String dirLayouts = "layout/"+session.getUsuario().getIdSucursal() + "_" + (int)diagonalInches + ".png";
				// Creates the layout subfolder so that the temporary, final and versioned files
				// inside it can be written.
				new File(context.getFilesDir(),"layout/").mkdirs();
				if(!this.isCancelled())
					downloadImage(dirImg,dirLayouts,context);
				else{
					this.cancel(true);
					return null;
				}
			}
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(String result){
			
			// The download result is not checked, so this callback fires after both success and
			// failure.
			posCargas.onPostCargaLayoutSucursal();
		}
		
	}
	

	/**
	 * Downloads url into filesDir/dirLayouts and returns dirLayouts, or null when any step throws.
	 * Each server version is also kept as a copy named with its Last-Modified value, so an
	 * unchanged image is copied from that local file instead of being read from the response body.
	 */
	private String downloadImage(String url, String dirLayouts, Context context) {
		String entry = null;
		Log.i("imgLayout", url);
		InputStream is = null;
		FileOutputStream os = null;
		URL sUrl;
		HttpURLConnection connection = null;
		try {

			sUrl = new URL(url);
			connection = (HttpURLConnection) sUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setDoOutput(false);

			// Constantes.timeoutConection is in seconds; the read timeout keeps its default.
			connection.setConnectTimeout(Constantes.timeoutConection * 1000);

			File destinyFolderImg = context.getFilesDir();
			File asignaTmp = new File(destinyFolderImg, dirLayouts + ".tmp");
			File archivoAlmacenar = new File(destinyFolderImg, dirLayouts);
			Log.i("queop almacenar en", archivoAlmacenar.getAbsolutePath());

			connection.connect();
			Log.i("Version File",String.valueOf(connection.getLastModified()));
			// copia local identificada por la fecha de modificación del servidor
			File verFile = new File(destinyFolderImg, dirLayouts + "."+connection.getLastModified());

				// getLastModified yields 0 when the header is missing, so all such images share
				// one ".0" copy after the first download.
				if(verFile.exists()){
					if (archivoAlmacenar.exists()) {
						archivoAlmacenar.delete();
					}
					FileUtils.copy(verFile,archivoAlmacenar);
					Log.i("Descargando", "No descargara porque existe esta version del archivo");
				}else{
					Log.i("Descargando", url);
					is = connection.getInputStream();
					// Writing into a .tmp file first keeps a partial download from overwriting the
					// existing layout.
					os = new FileOutputStream(asignaTmp);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) > 0) {
						os.write(buffer, 0, len);
					}
					Log.i("Fin descarga", url);
					
					archivoAlmacenar.delete();
					// The old file is replaced only after the whole body has been written; the new
					// file is then copied to the versioned name for later reuse.
					asignaTmp.renameTo(archivoAlmacenar);
					FileUtils.copy(archivoAlmacenar,verFile);
				}

				entry = dirLayouts;

		} catch (Exception ex) {
			Log.e("Error", String.valueOf(ex.getMessage()));
			ex.printStackTrace();
			entry = null;
		} finally {
			// Both streams are closed here; on the cached path they were never opened and stay
			// null.
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException ioe) {
			}

			if (connection != null) {
				connection.disconnect();
			}
		}

		return entry;

	}

}
