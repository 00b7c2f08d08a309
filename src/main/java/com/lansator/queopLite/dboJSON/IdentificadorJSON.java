/*
 * Asks the web service for a new identifier for the given device address and returns it as text.
 * It returns null when the service answers with any code other than 0. Every failure surfaces as
 * IdentificadorJSONException with a localized message: unreachable host, not-found and timeout
 * share the no-route text, while no-internet, client errors and unreadable replies share the
 * no-internet text.
 */
package com.lansator.queopLite.dboJSON;

import android.content.Context;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.dboJSON.exception.IdentificadorJSONException;
import com.lansator.queopLite.json.JSONClient;
import com.lansator.queopLite.json.exception.JSONClientException;
import com.lansator.queopLite.json.exception.JSONNoInternetException;
import com.lansator.queopLite.json.exception.JSONNoRouteToHostException;
import com.lansator.queopLite.json.exception.JSONNotFoundException;
import com.lansator.queopLite.json.exception.JSONTimeoutException;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentificadorJSON {

	public static String getNewIdentificador(Context ctx,String mac) throws IdentificadorJSONException
	{

		JSONClient jC = new JSONClient();

		Gson gson = new Gson();
		String strJSON;
		try {
			// Gson encodes the string as a quoted JSON literal, so "ab" is sent as "\"ab\"".
			strJSON = gson.toJson(mac);

			String respuesta;
			try {
				respuesta = jC.readJSON(Constantes.urlWSDLJSON, "getNewIdentificador", strJSON, ctx);
			} catch (JSONNoRouteToHostException e) {

				throw new IdentificadorJSONException(ctx.getString(R.string.noRouteToHost));
			} catch (JSONNoInternetException e) {
				throw new IdentificadorJSONException(ctx.getString(R.string.noInternet));

			} catch (JSONNotFoundException e) {
				throw new IdentificadorJSONException(ctx.getString(R.string.noRouteToHost));
			} catch (JSONTimeoutException e) {
				throw new IdentificadorJSONException(ctx.getString(R.string.noRouteToHost));
			}
			JSONObject obj = new JSONObject(respuesta);
			// A reply without an integer "code" throws JSONException, which is reported below as
			// no internet.
			int codigo = obj.getInt("code");
			if (codigo == 0) {
				// Code 0 also needs a string "content"; without one the JSONException path applies
				// instead.
				return obj.getString("content");
			} else {
				return null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new IdentificadorJSONException(ctx.getString(R.string.noInternet));
		} catch (JSONClientException e) {
			e.printStackTrace();
			throw new IdentificadorJSONException(ctx.getString(R.string.noInternet));
		}


	}

}
