/*
 * Sends a keep-alive record to the web service and acts only on the reply code -4, which the code
 * treats as an expired session. In that case it logs in again with the credentials held by the
 * application-wide Session and resends the same record. Any other code is accepted silently, and
 * the method returns nothing. Transport failures and unreadable replies become
 * KeepAliveJSONException with the no-route or no-internet message.
 */
package com.lansator.queopLite.dboJSON;

import android.content.Context;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dboJSON.exception.KeepAliveJSONException;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dto.KeepAliveDTO;
import com.lansator.queopLite.json.JSONClient;
import com.lansator.queopLite.json.exception.JSONClientException;
import com.lansator.queopLite.json.exception.JSONNoInternetException;
import com.lansator.queopLite.json.exception.JSONNoRouteToHostException;
import com.lansator.queopLite.json.exception.JSONNotFoundException;
import com.lansator.queopLite.json.exception.JSONTimeoutException;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class KeepAliveJSON {
    public static void enviarKeepAlive(KeepAliveDTO alive, Context ctx) throws KeepAliveJSONException {

        JSONClient jC = new JSONClient();

        Gson gson = new Gson();
        String stralive = gson.toJson(alive);
        String respuesta = "";
        try {
            try {
                respuesta = jC.readJSON(Constantes.urlWSDLJSON, "keepAlive", stralive, ctx);
            } catch (JSONNoRouteToHostException e) {

                throw new KeepAliveJSONException(ctx.getString(R.string.noRouteToHost));
            } catch (JSONNoInternetException e) {
                throw new KeepAliveJSONException(ctx.getString(R.string.noInternet));

            } catch (JSONNotFoundException e) {
                throw new KeepAliveJSONException(ctx.getString(R.string.noRouteToHost));
            } catch (JSONTimeoutException e) {
                throw new KeepAliveJSONException(ctx.getString(R.string.noRouteToHost));
            }

            // Writes the raw reply to standard output before parsing it.
            System.out.println(respuesta);
            JSONObject obj = new JSONObject(respuesta);
            int codigo = obj.getInt("code");

            if (codigo == -4) {
                //Renovar login
                Session sesion = (Session) ctx.getApplicationContext();
                // With no stored login the session is not renewed and the method returns normally.
                if (sesion.getLogin() != null) {
                    try {
                        LoginJSON.login(sesion.getLogin(), ctx);
                        // The resend runs after the login so it carries the renewed session; it
                        // recurses, so a second -4 triggers another login and resend.
                        enviarKeepAlive(alive, ctx);
                    } catch (LoginJSONException e) {
                        // A failed re-login is only printed; the keep-alive is not resent and no
                        // exception reaches the caller.
                        e.printStackTrace();
                    }

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            throw new KeepAliveJSONException(ctx.getString(R.string.noInternet));
        } catch (JSONClientException e) {
            e.printStackTrace();
            throw new KeepAliveJSONException(ctx.getString(R.string.noInternet));
        }


    }
}
