/*
 * Two calls support re-sending stored answers. getListadoResubir sends a keep-alive record and
 * returns the integer ids from the reply's "content" array, or an empty array for other codes.
 * actualizaRespuesta sends one RespuestaDTO and returns the server's idRespuestaServidor on code
 * 0, or -1 otherwise, retrying itself on timeouts up to Constantes.maxIntentosTimeoutSubirDatos
 * attempts. On code -4 both renew the session through LoginJSON with the Session's stored login
 * and then repeat the request. Both report failures as ResubirInfoException with the no-route or
 * no-internet message.
 */
package com.lansator.queopLite.dboJSON;

import android.content.Context;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dboJSON.exception.ResubirInfoException;
import com.lansator.queopLite.dto.KeepAliveDTO;
import com.lansator.queopLite.dto.RespuestaDTO;
import com.lansator.queopLite.json.JSONClient;
import com.lansator.queopLite.json.exception.JSONClientException;
import com.lansator.queopLite.json.exception.JSONNoInternetException;
import com.lansator.queopLite.json.exception.JSONNoRouteToHostException;
import com.lansator.queopLite.json.exception.JSONNotFoundException;
import com.lansator.queopLite.json.exception.JSONTimeoutException;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ResubirJSON {

    public static int[] getListadoResubir(KeepAliveDTO key, Context ctx) throws ResubirInfoException {
        // Empty default: unhandled codes and a failed re-login return a zero-length array, never
        // null.
        int[] id = new int[0];
        JSONClient jC = new JSONClient();

        Gson gson = new Gson();
        String strkey = gson.toJson(key);
        String respuesta = "";
        try {
            try {
                respuesta = jC.readJSON(Constantes.urlWSDLJSON, "getListadoResubir", strkey, ctx);
            } catch (JSONNoRouteToHostException e) {

                throw new ResubirInfoException(ctx.getString(R.string.noRouteToHost));
            } catch (JSONNoInternetException e) {
                throw new ResubirInfoException(ctx.getString(R.string.noInternet));

            } catch (JSONNotFoundException e) {
                throw new ResubirInfoException(ctx.getString(R.string.noRouteToHost));
            } catch (JSONTimeoutException e) {
                throw new ResubirInfoException(ctx.getString(R.string.noRouteToHost));
            }

            System.out.println(respuesta);
            JSONObject obj = new JSONObject(respuesta);
            int codigo = obj.getInt("code");

            if (codigo == -4) {
                //Renovar login
                Session sesion = (Session) ctx.getApplicationContext();
                if (sesion.getLogin() != null) {
                    try {
                        LoginJSON.login(sesion.getLogin(), ctx);
                        // After the login the full request is repeated and its ids replace the
                        // default; a further -4 repeats the login again.
                        id = getListadoResubir(key, ctx);
                    } catch (LoginJSONException e) {
                        // A failed re-login is only printed; the empty array is returned.
                        e.printStackTrace();
                    }

                }
            } else if (codigo == 0) {
                // Gson maps the array text to ints, so a content of [4, 9] returns {4, 9}.
                id = gson.fromJson(obj.getJSONArray("content").toString(), int[].class);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResubirInfoException(ctx.getString(R.string.noInternet));
        } catch (JSONClientException e) {
            e.printStackTrace();
            throw new ResubirInfoException(ctx.getString(R.string.noInternet));
        }

        return id;


    }

    public static int actualizaRespuesta(RespuestaDTO respuesta ,Context ctx,int numIntento) throws ResubirInfoException {
        // The counter is raised first, so it counts this attempt: a caller passing 0 makes this
        // attempt number 1.
        numIntento++;
        Gson gson = new Gson();
        JSONClient jC = new JSONClient();
        String json = gson.toJson(respuesta);
        String respuestaObj="";
        // -1 is returned whenever the reply code is neither 0 nor a -4 that led to a successful
        // retry.
        int enviado=-1;
        try {
            respuestaObj = jC.readJSON(Constantes.urlWSDLJSON, "actualizaRespuesta", json, ctx);
        } catch (JSONClientException e) {
            e.printStackTrace();
            throw new ResubirInfoException(ctx.getString(R.string.noInternet));
        } catch (JSONNoRouteToHostException e) {
            throw new ResubirInfoException(ctx.getString(R.string.noRouteToHost));
        } catch (JSONNoInternetException e) {
            throw new ResubirInfoException(ctx.getString(R.string.noInternet));
        } catch (JSONNotFoundException e) {
            throw new ResubirInfoException(ctx.getString(R.string.noRouteToHost));
        } catch (JSONTimeoutException e) {
            // Timeouts retry recursively until maxIntentosTimeoutSubirDatos attempts; with a
            // maximum of 3, a first call with 0 tries attempts 1, 2 and 3, then throws. The retry's
            // result is the answer.
            if (numIntento < Constantes.maxIntentosTimeoutSubirDatos) {
                return actualizaRespuesta(respuesta, ctx, numIntento);
            } else {
                throw new ResubirInfoException(ctx.getString(R.string.noRouteToHost));
            }
        }
        // enviado is still -1 here: a timed-out attempt has already returned its retry's result.
        if(enviado==-1)
        try {

            JSONObject obj = new JSONObject(respuestaObj);
            int codigo = obj.getInt("code");
            System.out.println("Status Code Sube encuesta: " + codigo);

            if (codigo == -4) {
                //Renovar login
                Session sesion = (Session) ctx.getApplicationContext();
                if (sesion.getLogin() != null) {
                    try {
                        LoginJSON.login(sesion.getLogin(), ctx);
                        
                        // Passing numIntento-1 hands the retry the same count this attempt started
                        // with, since the retry raises it again. Starting from 0, this call runs
                        // as 1 and so does the retry, so a session renewal uses up no timeout
                        // attempt.
                        enviado = actualizaRespuesta(respuesta, ctx,numIntento-1);
                    } catch (LoginJSONException e) {
                        // A failed re-login is only printed and -1 is returned.
                        e.printStackTrace();
                    }

                }
            } else if (codigo == 0) {
                JSONObject objCont = obj.getJSONObject("content");
                // The server's own id for the stored answer, read from the "content" object; a
                // missing key throws JSONException and is reported as no internet.
                enviado=objCont.getInt("idRespuestaServidor");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            throw new ResubirInfoException(ctx.getString(R.string.noInternet));

        }

        return enviado;

    }

}
