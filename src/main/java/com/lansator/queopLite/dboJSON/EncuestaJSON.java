/*
 * Fetches surveys and survey metadata from the JSON web service and decides whether a stored
 * survey is out of date. Each call serializes its argument with Gson, posts it through
 * JSONClient.readJSON under a method name, reads the integer code of the reply and deserializes
 * its content object. A code of -4 leads to a new login with the login kept in the Session
 * application object, followed by another request. Failures reach the caller as
 * EncuestaJSONException with a localized noRouteToHost or noInternet message, except that
 * checkConfiguracionEncuesta reports a change for the failures it swallows.
 */
package com.lansator.queopLite.dboJSON;

import android.content.Context;
import android.util.Log;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dboJSON.exception.EncuestaJSONException;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.GetTipoEncuestaById;
import com.lansator.queopLite.dto.PreguntaEncuestaDTO;
import com.lansator.queopLite.dto.VersionEncuestaDTO;
import com.lansator.queopLite.json.JSONClient;
import com.lansator.queopLite.json.exception.JSONClientException;
import com.lansator.queopLite.json.exception.JSONNoInternetException;
import com.lansator.queopLite.json.exception.JSONNoRouteToHostException;
import com.lansator.queopLite.json.exception.JSONNotFoundException;
import com.lansator.queopLite.json.exception.JSONTimeoutException;
import com.google.gson.Gson;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class EncuestaJSON {
	
	/**
	 * Builds the fingerprint compared with the server's hashTexto. The questions are put in
	 * ascending idPregunta order, their texts are joined with a "_" after each one, and the MD5 of
	 * that text is returned as lowercase hex. For the texts "A" and "B" the hashed text is "A_B_".
	 * If hashing throws, the empty string is returned.
	 */
	private static String genFirmaPreguntas (PreguntaEncuestaDTO[] pe){
		//Se genera una firma.
		
		//Se ordenan las preguntas
		for(int i=0; i<pe.length-1; i++){
			// Any later question with a smaller id is swapped into slot i; the array passed in is
			// reordered in place, not a copy, so the caller sees the new order too.
			for(int j=i+1; j<pe.length; j++){
				if(pe[i].getIdPregunta() > pe[j].getIdPregunta()){
					PreguntaEncuestaDTO temp = pe[i];
					pe[i] = pe[j];
					pe[j] = temp;
				}
			}
		}
		
		String hash = "";
		String txt = "";
		for(int i=0; i< pe.length; i++){
			txt += pe[i].getPregunta() + "_";
		}
		System.out.println(txt);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII question text is hashed as
			// encoded by that charset.
			md.update(txt.getBytes());
			byte[] digest = md.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b: digest){
				// b & 0xFF turns the signed byte into 0 to 255, so byte -16 becomes 240 and prints
				// "f0", while byte 5 prints "5" and is padded to "05"; the 16 digest bytes give 32
				// hex digits.
				String s = Integer.toHexString(b & 0xFF);
				while(s.length() < 2){
					s = "0"+s;
				}
				sb.append(s);
			}			
			hash = sb.toString();
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return hash;
	}
	
	public static boolean checkConfiguracionEncuesta(EncuestaDTO es, int id_instancia, Context context) throws EncuestaJSONException{
		// Starts as true so that a null survey, or a failure swallowed below, reports a change.
		boolean cambio = true;
		if(es != null){
			//Recibe un DTO con una encuesta, verifica si hubo algún cambio en la encuesta en el servidor y en caso que haya un cambio (o falle la consulta) devuelve true.
			GetTipoEncuestaById data = new GetTipoEncuestaById();
			data.setId_encuesta(es.getIdEncuesta());
			data.setId_instancia(id_instancia);
			JSONClient jclient = new JSONClient();
			String respuesta = "";
			
			Gson gson = new Gson(); 
			String parametros = gson.toJson(data);
			try{
				//Los errores de red terminan en el catch general y se asume que hubo cambio
				try{
					// JSONClientException is not caught in this inner block; it reaches the outer
					// handler, which throws the noInternet message.
					respuesta = jclient.readJSON(Constantes.urlWSDLJSON,"getTipoEncuestaById",parametros, context);
				}
				catch (JSONNoRouteToHostException e) {
					throw new EncuestaJSONException(context.getString(R.string.noRouteToHost));
				}
				catch (JSONNoInternetException e) {
					throw new EncuestaJSONException(context.getString(R.string.noInternet));
				}
				catch (JSONNotFoundException e) {
					throw new EncuestaJSONException(context.getString(R.string.noRouteToHost));
				}
				catch (JSONTimeoutException e)
				{
					throw new EncuestaJSONException(context.getString(R.string.noRouteToHost));
				}
				// An empty or non-JSON reply throws JSONException here, which the outer catch
				// turns into the noInternet message.
				JSONObject jobj = new JSONObject(respuesta);
				Log.w("GetTipoEncuesta", "Comparando tipo almacenado "+es.getTipoEncuesta() + " con nuevo tipo "+jobj.getInt("tipoEncuesta"));
				// Each later comparison is ORed in, so one difference is enough. For example, with
				// stored type 2, server type 2, matching hash and version, but 4 questions stored
				// against nPreguntas 5, the result is true.
				cambio = es.getTipoEncuesta() !=  jobj.getInt("tipoEncuesta");
				try{					
					String hash = genFirmaPreguntas(es.getPreguntasEncuesta());
					// A missing hashTexto, nPreguntas or version key throws JSONException, which
					// is not a RuntimeException, so it leaves this block and ends as an
					// EncuestaJSONException instead of a kept partial result.
					Log.w("GetTipoEncuesta", "Comparando hash de texto de encuestas "+hash + " con nueva firma "+jobj.getString("hashTexto"));
					cambio = cambio || !(hash.contentEquals(jobj.getString("hashTexto")));
					Log.w("GetTipoEncuesta", "Comparando número de preguntas "+es.getPreguntasEncuesta().length + " con nueva cantidad "+jobj.getInt("nPreguntas"));
					cambio = cambio || !(es.getPreguntasEncuesta().length == jobj.getInt("nPreguntas"));
					Log.w("GetTipoEncuesta", "Comparando versión de encuesta "+es.getVersion() + " contra "+jobj.getInt("version"));
					cambio = cambio || !(es.getVersion() == jobj.getInt("version"));
				}
				catch(RuntimeException e){
					//Se conserva lo comparado hasta el fallo
					e.printStackTrace();
				}
			}
			catch(JSONException e){
				e.printStackTrace();
				throw new EncuestaJSONException(context.getString(R.string.noInternet));
			}
			catch(JSONClientException e){
				e.printStackTrace();
				throw new EncuestaJSONException(context.getString(R.string.noInternet));
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return cambio;	
	}
	
	public static EncuestaDTO getEncuesta(String hashEncuesta, Context context) throws EncuestaJSONException
	{
		//Busca la encuesta.
		
		EncuestaDTO es = new EncuestaDTO();
		JSONClient jclient = new JSONClient();
		String respuesta = "";
		
		Gson gson = new Gson();
		// Gson serializes the hash as a quoted JSON string literal, and that literal is the whole
		// request parameter.
		String parametros=gson.toJson(hashEncuesta); 
		try 
		{
			respuesta=jclient.readJSON(Constantes.urlWSDLJSON, "getEncuesta", parametros, context);
			JSONObject jobj = new JSONObject(respuesta);
			int code = jobj.getInt("code");
			// Only 0 and -4 have cases; any other code goes straight to the parse below the
			// switch.
			switch (code){
			case 0:
				//Esto quiere decir q salio todo sin error... o sea q trajo los datos de la encuesta
				es = gson.fromJson(jobj.getJSONObject("content").toString(), EncuestaDTO.class);
				break;
			case -4:
				// The application context is cast to Session, which holds the stored login; when
				// no login is stored, the retry is skipped.
				Session s = (Session)context.getApplicationContext();
				if (s.getLogin() != null)
				{	
					try 
					{
						LoginJSON.login(s.getLogin(),context);
						// The retry's result is returned directly; if the retry fails, its
						// EncuestaJSONException is caught by the catch-all below and rethrown with
						// the noInternet message.
						return EncuestaJSON.getEncuesta(hashEncuesta, context);
					} 
					catch (LoginJSONException e1) 
					{
						e1.printStackTrace();
						//No se pudo hacer el login
					}
				}
				break;
			}	
			// This line is reached after code 0, after a failed re-login, or with any other code.
			// The content object is read whatever the code, and a reply without one throws
			// JSONException, which is reported as noInternet.
			es = gson.fromJson(jobj.getJSONObject("content").toString(), EncuestaDTO.class);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
			//Error: salio una excepcion mientras se interpretaba JSON
		}
		catch (JSONClientException e) 
		{
			e.printStackTrace();
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
		}
		catch(Exception e){
			e.printStackTrace();
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
		}
		return es;
	}
        
    /**
     * Follows the same flow as getEncuesta but posts the "getEncuestaLite" method; the code
     * handling and the mapping of errors into EncuestaJSONException match it.
     */
    public static EncuestaDTO getEncuestaLite(String hashEncuesta, Context context) throws EncuestaJSONException
	{
		//Busca la encuesta.
		
		EncuestaDTO es = new EncuestaDTO();
		JSONClient jclient = new JSONClient();
		String respuesta = "";
		
		Gson gson = new Gson();
		String parametros=gson.toJson(hashEncuesta); 
		try 
		{
			respuesta=jclient.readJSON(Constantes.urlWSDLJSON, "getEncuestaLite", parametros, context);
			JSONObject jobj = new JSONObject(respuesta);
			int code = jobj.getInt("code");
			switch (code){
			case 0:
				//Esto quiere decir q salio todo sin error... o sea q trajo los datos de la encuesta
				es = gson.fromJson(jobj.getJSONObject("content").toString(), EncuestaDTO.class);
				break;
			case -4:
				Session s = (Session)context.getApplicationContext();
				if (s.getLogin() != null)
				{	
					try 
					{
						LoginJSON.login(s.getLogin(),context);
						return EncuestaJSON.getEncuesta(hashEncuesta, context);
					} 
					catch (LoginJSONException e1) 
					{
						e1.printStackTrace();
						//No se pudo hacer el login
					}
				}
				break;
			}	
			es = gson.fromJson(jobj.getJSONObject("content").toString(), EncuestaDTO.class);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
			//Error: salio una excepcion mientras se interpretaba JSON
		}
		catch (JSONClientException e) 
		{
			e.printStackTrace();
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
		}
		catch(Exception e){
			e.printStackTrace();
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
		}
		return es;
	}
	
	/**
	 * Posts the survey id as a bare JSON number. Transport failures keep their specific messages,
	 * and there is no catch-all, so a code other than 0 or -4 returns the empty EncuestaDTO
	 * created here.
	 */
	public static EncuestaDTO getEncuestaById(int id_encuesta, Context context) throws EncuestaJSONException {
		EncuestaDTO es = new EncuestaDTO();
		JSONClient jclient = new JSONClient();
		String respuesta = "";
		
		Gson gson = new Gson();
		String parametros=gson.toJson(id_encuesta); 
		try 
		{
			try
			{
				respuesta=jclient.readJSON(Constantes.urlWSDLJSON, "getEncuestaById", parametros, context);
			}
			catch (JSONNoRouteToHostException e) {
				throw new EncuestaJSONException(context.getString(R.string.noRouteToHost));
			}
			catch (JSONNoInternetException e) {
				throw new EncuestaJSONException(context.getString(R.string.noInternet));
			}
			catch (JSONNotFoundException e) {
				throw new EncuestaJSONException(context.getString(R.string.noRouteToHost));
			}
			catch (JSONTimeoutException e)
			{
				throw new EncuestaJSONException(context.getString(R.string.noRouteToHost));
			}
			JSONObject jobj = new JSONObject(respuesta);
			// A reply without an integer code throws JSONException, which is reported as
			// noInternet.
			int code = jobj.getInt("code");
			switch (code){
			case 0:
				//Esto quiere decir q salio todo sin error... o sea q trajo los datos de la encuesta
				es = gson.fromJson(jobj.getJSONObject("content").toString(), EncuestaDTO.class);
				break;
			case -4:
				Session s = (Session)context.getApplicationContext();
				if (s.getLogin() != null)
				{	
					try 
					{
						LoginJSON.login(s.getLogin(),context);
						es = EncuestaJSON.getEncuesta(s.getHashActual(), context);
					} 
					catch (LoginJSONException e1) 
					{
						e1.printStackTrace();
						//No se pudo hacer el login
					}
				}
				break;
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
			//Error: salio una excepcion mientras se interpretaba JSON
		}
		catch (JSONClientException e) 
		{
			e.printStackTrace();
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
		}
		return es;
	}
	
	/**
	 * Returns the version metadata of a survey by id. A code other than 0 or -4, or a -4 whose
	 * re-login fails, returns the empty VersionEncuestaDTO created here.
	 */
	public static VersionEncuestaDTO getVersionEncuestaById(int id_encuesta, Context context) throws EncuestaJSONException {
		VersionEncuestaDTO es = new VersionEncuestaDTO();
		JSONClient jclient = new JSONClient();
		String respuesta = "";
		
		Gson gson = new Gson();
		String parametros=gson.toJson(id_encuesta); 
		try 
		{
			try
			{
				respuesta=jclient.readJSON(Constantes.urlWSDLJSON, "getVersionEncuestaById", parametros, context);
			}
			catch (JSONNoRouteToHostException e) {
				throw new EncuestaJSONException(context.getString(R.string.noRouteToHost));
			}
			catch (JSONNoInternetException e) {
				throw new EncuestaJSONException(context.getString(R.string.noInternet));
			}
			catch (JSONNotFoundException e) {
				throw new EncuestaJSONException(context.getString(R.string.noRouteToHost));
			}
			catch (JSONTimeoutException e)
			{
				throw new EncuestaJSONException(context.getString(R.string.noRouteToHost));
			}
			System.out.println(respuesta);
			JSONObject jobj = new JSONObject(respuesta);
			int code = jobj.getInt("code");
			switch (code){
			case 0:
				//Esto quiere decir q salio todo sin error... o sea q trajo los datos de la encuesta
				es = gson.fromJson(jobj.getJSONObject("content").toString(), VersionEncuestaDTO.class);
				break;
			case -4:
				Session s = (Session)context.getApplicationContext();
				if (s.getLogin() != null)
				{	
					try 
					{
						LoginJSON.login(s.getLogin(),context);
						// After a successful login the same request is repeated through recursion,
						// and its result replaces es.
						es = EncuestaJSON.getVersionEncuestaById(id_encuesta, context);
					} 
					catch (LoginJSONException e1) 
					{
						e1.printStackTrace();
						//No se pudo hacer el login
					}
				}
				break;
			}	
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
			//Error: salio una excepcion mientras se interpretaba JSON
		}
		catch (JSONClientException e) 
		{
			e.printStackTrace();
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
		}
		catch(EncuestaJSONException e){
			throw new EncuestaJSONException(context.getString(R.string.noInternet));
		}
		return es;		
	}
	
}
