/*
 * Uploads one answer to the web service and then, when the server assigns it an id, uploads the
 * locally stored signature for that answer. The reply is read twice. A lenient pass takes
 * idRespuestaServidor to decide whether to send the signature. A strict pass on "code" decides the
 * return value: the server id on code 0, and -1 otherwise. Timeouts of the answer upload are
 * retried up to Constantes.maxIntentosTimeoutSubirDatos attempts, code -4 renews the login and
 * repeats, and other failures become SubeRespuestaJSONException.
 */
package com.lansator.queopLite.dboJSON;

import android.content.Context;
import android.util.Log;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dbo.FirmaDBO;
import com.lansator.queopLite.dboJSON.exception.LoginJSONException;
import com.lansator.queopLite.dboJSON.exception.SubeRespuestaJSONException;
import com.lansator.queopLite.dto.FirmaDTO;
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

public class SubeRespuestaJSON {

    public static int subeRespuesta(RespuestaDTO respuesta, Context ctx, int numIntento) throws SubeRespuestaJSONException {
        numIntento++;
        // Held as long for the signature record; -1 means no signature is sent.
        long idRespuestaServidor=-1;
        Gson gson = new Gson();
        JSONClient jC = new JSONClient();

        String json = gson.toJson(respuesta);
        String respuestaObj="";
        int enviado=-1;
        try {
            respuestaObj  =   jC.readJSON(Constantes.urlWSDLJSON, "guardaRespuesta", json, ctx);
        } catch (JSONClientException e) {
            e.printStackTrace();
            throw new SubeRespuestaJSONException(ctx.getString(R.string.noInternet));
        } catch (JSONNoRouteToHostException e) {
            throw new SubeRespuestaJSONException(ctx.getString(R.string.noRouteToHost));
        }catch (JSONNoInternetException e) {
            throw new SubeRespuestaJSONException(ctx.getString(R.string.noInternet));
        } catch (JSONNotFoundException e) {
            throw new SubeRespuestaJSONException(ctx.getString(R.string.noRouteToHost));
        } catch (JSONTimeoutException e) {
            // With a maximum of 3, a first call passing 0 makes at most three attempts before the
            // no-route error. The retry's result is the answer; it uploads the signature itself.
            if(numIntento<Constantes.maxIntentosTimeoutSubirDatos)
            {
                return subeRespuesta(respuesta,ctx,numIntento);
            }
            else
            {
                throw new SubeRespuestaJSONException(ctx.getString(R.string.noRouteToHost));
            }
        }
        Log.i("SubeRespuestaJson",respuestaObj);
        try {
            // The lenient read ignores "code": any reply with a content id, even one whose code is
            // not 0, enables the signature upload.
            JSONObject obj = new JSONObject(respuestaObj);
            JSONObject content=obj.getJSONObject("content");
            idRespuestaServidor=content.getLong("idRespuestaServidor");
        } catch (Exception e){
            e.printStackTrace();
            idRespuestaServidor=-1;
        }
        Log.i("SubeRespuestsaJson","ID Respuesta Servidor: "+idRespuestaServidor);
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
                        // As in the timeout retry, numIntento-1 gives the repeat the same count
                        // this attempt began with. The repeat also sends the signature itself;
                        // this attempt sends it only if its own -4 reply carried a content id.
                        enviado = subeRespuesta(respuesta, ctx,numIntento-1);
                    } catch (LoginJSONException e) {
                        // A failed re-login is only printed, leaving enviado at -1.
                        e.printStackTrace();
                    }

                }
            } else if (codigo == 0) {
                JSONObject objCont = obj.getJSONObject("content");
                // Read as int, while the lenient pass read the same key as long.
                enviado=objCont.getInt("idRespuestaServidor");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            throw new SubeRespuestaJSONException(ctx.getString(R.string.noInternet));

        }

        // Checked after the strict pass, so a reply whose "code" cannot be read throws before any
        // signature is sent.
        if(idRespuestaServidor>-1)
        {
            FirmaDBO fDbo=new FirmaDBO();
            // The signature is looked up by the device's own answer id but sent under the server's
            // id.
            String strFirma=fDbo.getFirma(respuesta.getIdRespuesta(), ctx);
            // An empty string means no signature is stored, and no second request is made.
            if(strFirma.length()>0)
            {
                FirmaDTO oFirma=new FirmaDTO();
                oFirma.setId_respuesta(idRespuestaServidor);
                oFirma.setImagen(strFirma);

                String firmaJson = gson.toJson(oFirma);
                try {
                    // The guardaFirma reply is not read; only transport errors count, and they
                    // throw, so the caller gets no id even though the answer upload returned one.
                    jC.readJSON(Constantes.urlWSDLJSON, "guardaFirma", firmaJson, ctx);
                } catch (JSONClientException e) {
                    e.printStackTrace();

                    throw new SubeRespuestaJSONException(ctx.getString(R.string.noInternet));
                } catch (JSONNoRouteToHostException e) {
                    throw new SubeRespuestaJSONException(ctx.getString(R.string.noRouteToHost));
                }catch (JSONNoInternetException e) {
                    throw new SubeRespuestaJSONException(ctx.getString(R.string.noInternet));
                } catch (JSONNotFoundException e) {
                    throw new SubeRespuestaJSONException(ctx.getString(R.string.noRouteToHost));
                } catch (JSONTimeoutException e) {
                    // Unlike the answer upload, a signature timeout is not retried.
                    throw new SubeRespuestaJSONException(ctx.getString(R.string.noRouteToHost));
                }

            }
        }

        return enviado;

    }
}
