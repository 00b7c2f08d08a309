/*
 * Logs in against the web service with a LoginDTO and maps the reply's "content" object into a
 * LoginRespDTO. That object holds the instance, the branch name and id, the listing type, and the
 * screen-saver key and flag. Code -1 deletes the locally stored user for that login and throws the
 * loginNeg1 message. The other request classes call this to renew an expired session and discard
 * the returned object. Transport failures and unreadable replies become LoginJSONException.
 */
package com.lansator.queopLite.dboJSON;

import android.content.Context;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.dbo.UsuarioDBO;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dto.LoginDTO;
import com.lansator.queopLite.dto.LoginRespDTO;
import com.lansator.queopLite.json.JSONClient;
import com.lansator.queopLite.json.exception.JSONClientException;
import com.lansator.queopLite.json.exception.JSONNoInternetException;
import com.lansator.queopLite.json.exception.JSONNoRouteToHostException;
import com.lansator.queopLite.json.exception.JSONNotFoundException;
import com.lansator.queopLite.json.exception.JSONTimeoutException;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJSON {
    public static LoginRespDTO login(LoginDTO login, Context ctx) throws LoginJSONException {
        JSONClient jC = new JSONClient();

        String respuesta;
        try {
            Gson gson = new Gson();
            String strLogin = gson.toJson(login);
            // The request and its error mapping sit in their own try, so the parsing below only
            // runs once a reply is in hand.
            respuesta = jC.readJSON(Constantes.urlWSDLJSON, "login", strLogin, ctx);
        } catch (JSONClientException e) {
            e.printStackTrace();
            throw new LoginJSONException(ctx.getString(R.string.noInternet));
        } catch (JSONNoRouteToHostException e) {
            throw new LoginJSONException(ctx.getString(R.string.noRouteToHost));
        } catch (JSONNoInternetException e) {
            throw new LoginJSONException(ctx.getString(R.string.noInternet));
        } catch (JSONNotFoundException e) {
            throw new LoginJSONException(ctx.getString(R.string.noRouteToHost));
        } catch (JSONTimeoutException e) {
            throw new LoginJSONException(ctx.getString(R.string.noRouteToHost));
        }

        try {
            System.out.println(respuesta);
            JSONObject obj = new JSONObject(respuesta);
            int codigo = obj.getInt("code");
            // Only -1 is handled here. Any other negative code falls through to reading "content",
            // and if that object or one of its keys is missing, the JSONException is reported as
            // no internet.
            if (codigo < 0) //No Autorizado
            {
                if (codigo == -1) {//Borramos los datos de login.y usuario
                    // The local user is removed before the exception is thrown, so a rejected
                    // login does not stay stored on the device.
                    UsuarioDBO.borrarUsuarioByLogin(login, ctx);
                    throw new LoginJSONException(ctx.getString(R.string.loginNeg1));
                }

            }
            LoginRespDTO loginResp = new LoginRespDTO();
            // Each field re-reads "content" from the parsed reply; a missing or mistyped key
            // aborts the whole mapping with JSONException.
            loginResp.setIdInstancia(obj.getJSONObject("content").getInt("instancia"));
            loginResp.setSucursal(obj.getJSONObject("content").getString("sucursal"));
            loginResp.setTipoListado(obj.getJSONObject("content").getInt("tipoListado"));
            loginResp.setIdSucursal(obj.getJSONObject("content").getInt("idSucursal"));
            loginResp.setClaveProtectorPantalla("");
            loginResp.setProtectorPantallaActivo(0);
            loginResp.setClaveProtectorPantalla(obj.getJSONObject("content").getString("claveProtectorPantalla"));
            // The key is read exactly as spelled, "protectorPantallActivo", and must match the
            // reply.
            loginResp.setProtectorPantallaActivo(obj.getJSONObject("content").getInt("protectorPantallActivo"));
            return loginResp;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new LoginJSONException(ctx.getString(R.string.noInternet));
        }


    }

}
