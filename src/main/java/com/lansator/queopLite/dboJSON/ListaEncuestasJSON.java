/*
 * Fetches the surveys for a numeric identifier and returns them as a list of ListadoEncuestasDTO.
 * Reply code 0 yields the decoded "content" array. Code -4 triggers a login with the Session's
 * stored credentials and a full retry whose list replaces the result. Any other code yields an
 * empty list. Network and parsing failures become ListarEncuestasJSONException with the no-route
 * or no-internet message.
 */
package com.lansator.queopLite.dboJSON;

import android.content.Context;
import android.util.Log;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dboJSON.exception.ListarEncuestasJSONException;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.json.JSONClient;
import com.lansator.queopLite.json.exception.JSONClientException;
import com.lansator.queopLite.json.exception.JSONNoInternetException;
import com.lansator.queopLite.json.exception.JSONNoRouteToHostException;
import com.lansator.queopLite.json.exception.JSONNotFoundException;
import com.lansator.queopLite.json.exception.JSONTimeoutException;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaEncuestasJSON {

    public static ArrayList<ListadoEncuestasDTO> getEncuestasByIdentificador(int idIdentificador, Context ctx) throws ListarEncuestasJSONException {
        // Starts empty, so unhandled codes and a failed re-login return an empty list rather than
        // null.
        ArrayList<ListadoEncuestasDTO> listaret = new ArrayList<>();
        JSONClient jC = new JSONClient();
        Gson gson = new Gson();

        // An int encodes as a bare JSON number, so 12 is sent as 12.
        String identificador = gson.toJson(idIdentificador);

        try {
            String respuesta;
            try {
                respuesta = jC.readJSON(Constantes.urlWSDLJSON, "listarEncuestas", identificador, ctx);
            } catch (JSONNoRouteToHostException e) {
                throw new ListarEncuestasJSONException(ctx.getString(R.string.noRouteToHost));
            } catch (JSONNoInternetException e) {
                throw new ListarEncuestasJSONException(ctx.getString(R.string.noInternet));
            } catch (JSONNotFoundException e) {
                throw new ListarEncuestasJSONException(ctx.getString(R.string.noRouteToHost));
            } catch (JSONTimeoutException e) {
                throw new ListarEncuestasJSONException(ctx.getString(R.string.noRouteToHost));
            }

            JSONObject obj = new JSONObject(respuesta);
            int codigo = obj.getInt("code");
            // Logged only after "code" has been read, so a reply without a code is never logged
            // and goes straight to the no-internet error.
            Log.i("getEncuestasByIdentific", respuesta);
            if (codigo == -4) {
                //Renovar login
                Session sesion = (Session) ctx.getApplicationContext();
                if (sesion.getLogin() != null) {
                    try {
                        LoginJSON.login(sesion.getLogin(), ctx);
                        // The retry's list replaces the empty one; if the retry hits -4 again, it
                        // logs in and recurses once more.
                        listaret = getEncuestasByIdentificador(idIdentificador, ctx);
                    } catch (LoginJSONException e) {
                        // A failed re-login is only printed, and the empty list is returned.
                        e.printStackTrace();
                    }

                }
            } else if (codigo == 0) {

                JSONArray contenido = obj.getJSONArray("content");
                // The array is turned back into text so Gson can map each element to a
                // ListadoEncuestasDTO; an empty array gives an empty list.
                ListadoEncuestasDTO[] lista = gson.fromJson(contenido.toString(), ListadoEncuestasDTO[].class);
                for (int i = 0; i < lista.length; i++) {
                    listaret.add(lista[i]);
                }
            }

            return listaret;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new ListarEncuestasJSONException(ctx.getString(R.string.noInternet));
        } catch (JSONClientException e) {
            e.printStackTrace();
            throw new ListarEncuestasJSONException(ctx.getString(R.string.noInternet));
        }

    }

}
