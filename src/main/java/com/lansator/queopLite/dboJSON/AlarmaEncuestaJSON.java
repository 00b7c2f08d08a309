/*
 * Sends a survey alarm to the JSON web service and turns every failure into a LoginJSONException
 * that carries a localized message. The alarm is serialized with Gson and posted as the "alarma"
 * method. Transport errors map to the noRouteToHost or noInternet text, and a reply that is not
 * JSON with an integer code maps to noInternet. A code of -1 maps to loginNeg1. Any other code
 * lets the method return normally, with nothing passed back.
 */
package com.lansator.queopLite.dboJSON;

import android.content.Context;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dto.AlarmaDTO;
import com.lansator.queopLite.json.JSONClient;
import com.lansator.queopLite.json.exception.JSONClientException;
import com.lansator.queopLite.json.exception.JSONNoInternetException;
import com.lansator.queopLite.json.exception.JSONNoRouteToHostException;
import com.lansator.queopLite.json.exception.JSONNotFoundException;
import com.lansator.queopLite.json.exception.JSONTimeoutException;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmaEncuestaJSON {
	
	public static void alarmaEncuesta(AlarmaDTO alarma, Context context) throws LoginJSONException {
		//Envia la alarma al WS.
		
		JSONClient jclient = new JSONClient();
		String strRespuesta = "";
		
		try{
			Gson gson = new Gson(); 
			strRespuesta = jclient.readJSON(Constantes.urlWSDLJSON,"alarma",gson.toJson(alarma), context);
		}
		catch (JSONClientException e) {
			e.printStackTrace();
			throw new LoginJSONException(context.getString(R.string.noRouteToHost));
		}
		catch (JSONNoRouteToHostException e) {
			throw new LoginJSONException(context.getString(R.string.noRouteToHost));
		}
		catch (JSONNoInternetException e) {
			throw new LoginJSONException(context.getString(R.string.noInternet));
		}
		catch (JSONNotFoundException e) {
			throw new LoginJSONException(context.getString(R.string.noRouteToHost));
		}
		catch (JSONTimeoutException e)
		{
			throw new LoginJSONException(context.getString(R.string.noRouteToHost));
		}
		
		try 
		{
			System.out.println(strRespuesta);
			JSONObject respuesta = new JSONObject(strRespuesta);
			int code = respuesta.getInt("code");
			
			// Only -1 raises an error here; other codes, negative ones included, fall through and
			// the method returns normally.
			if (code < 0 && code == -1) {
				//Login incorrecto
				throw new LoginJSONException(context.getString(R.string.loginNeg1));
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			throw new LoginJSONException(context.getString(R.string.noInternet));
			//Error: salio una excepcion mientras se interpretaba JSON
		}
	}
}
