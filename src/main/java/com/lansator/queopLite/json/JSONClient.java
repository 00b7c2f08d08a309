/*
 * Sends one HTTPS POST to baseURL/url with the given body and returns the response text, carrying
 * session cookies in both directions. It reads stored cookies from the application's Session,
 * fails early when no connected network is reported, writes params as UTF-8, then reads the body
 * line by line. Cookies the server sets are captured by a fresh default CookieManager and saved
 * back to the Session for the next call. Timeouts, other transport failures and non-200 statuses
 * each surface as a distinct checked exception.
 */
package com.lansator.queopLite.json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.json.exception.JSONClientException;
import com.lansator.queopLite.json.exception.JSONNoInternetException;
import com.lansator.queopLite.json.exception.JSONNoRouteToHostException;
import com.lansator.queopLite.json.exception.JSONNotFoundException;
import com.lansator.queopLite.json.exception.JSONTimeoutException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

public class JSONClient {

    public String readJSON(String baseURL, String url, String params, Context context) throws JSONClientException, JSONNoRouteToHostException, JSONNoInternetException, JSONNotFoundException, JSONTimeoutException {

        Log.w("WEBSERVICE", "Comienza llamado JSON");
        StringBuilder stringbuilder = new StringBuilder();
        HttpsURLConnection urlConnection = null;
        BufferedReader reader = null;
        int responseCode;
        // The application object must be a Session, or this cast throws ClassCastException before
        // any request is made.
        Session session = (Session) context.getApplicationContext();


        // Installing a new process-wide default CookieManager on each call means its store holds
        // only cookies received during this request, and those are what get copied into the
        // Session afterwards.
        CookieManager manager = new CookieManager();
        CookieHandler.setDefault(manager);

        List<HttpCookie> cookies = new ArrayList<HttpCookie>(0);
        if (session.getCookies() != null) {
            cookies = session.getCookies();
        }

        Log.w("Globales cookies", "Cookies: " + cookies.size());


        Log.w("WEBSERVICE", "Llamando a CONNECTIVITY_SERVICE");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Log.w("WEBSERVICE", "CONNECTIVITY SERVICE listo llamando getActiveNetworkInfo");
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        Log.w("WEBSERVICE", "getActiveNetworkInfo listo");

        boolean activeNetwork = false;
        if (netInfo != null && netInfo.isConnected()) {
            activeNetwork = true;
        }
        // Checked before opening any connection, so offline calls fail fast with
        // JSONNoInternetException instead of waiting for a timeout.
        if (activeNetwork == false) {
            throw new JSONNoInternetException("No hay internet");
        }

        String headerString = "";
        try {
            URL urlCompleta = new URL(baseURL + "/" + url);
            Log.w("URL", baseURL + "/" + url);
            urlConnection = (HttpsURLConnection) urlCompleta.openConnection();

            // The constant is in seconds and applies separately to connecting and to each read.
            urlConnection.setConnectTimeout(Constantes.timeoutConection * 1000);
            urlConnection.setReadTimeout(Constantes.timeoutConection * 1000);

            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            Log.w("Cookies ", "Tenemos " + cookies.size() + " cookies");

            // Builds the Cookie header by hand, e.g. cookies a=1 and b=2 give "a=1;b=2;"; with no
            // cookies the header is sent empty.
            for (int i = 0; i < cookies.size(); i++) {
                headerString += cookies.get(i).getName() + "=" + cookies.get(i).getValue() + ";";
            }
            urlConnection.setRequestProperty("Cookie", headerString);
            Log.w("Enviando cookies", "" + cookies.size());

            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            // With null params the output stream is still opened and flushed, so an empty POST is
            // sent.
            if (params != null) {
                writer.write(params);
                Log.w("ENVIANDO", url + " / " + params);
            }

            writer.flush();
            writer.close();
            os.close();
            // Opening the output stream already connected, so this call has no further effect.
            urlConnection.connect();

            responseCode = urlConnection.getResponseCode();
            Log.w("COOKIES POST", "" + manager.getCookieStore().getCookies().size());
            for (int i = 0; i < manager.getCookieStore().getCookies().size(); i++) {
                Log.w("COOKIES POST " + i, manager.getCookieStore().getCookies().get(i).getName());
            }
            // Stored cookies are replaced only when the server set at least one, so a response
            // without cookies keeps the earlier session.
            if (manager.getCookieStore().getCookies().size() > 0) {
                session.setCookies(manager.getCookieStore().getCookies());
            }

            // A non-200 status has no body to read: that error is swallowed here, and the status
            // check below reports it. A read error after a 200 fails the call as a transport error.
            try {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringbuilder.append(line);
                }
                reader.close();

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    throw e;
                }
            }

        } catch (ConnectTimeoutException e1) {
            throw new JSONTimeoutException("Limite de espera superado");
        } catch (SocketTimeoutException e1) {
            throw new JSONTimeoutException("Limite de espera superado");
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONNoRouteToHostException("No hay ruta para el host");
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Removes the two-character text backslash followed by n, not real line breaks, which
        // readLine already dropped; e.g. the text a\nb becomes ab.
        String result = stringbuilder.toString().trim().replace("\\n", "");
        // Checked after the finally block has disconnected, so whatever body was read for an error
        // status is included in the message.
        if (responseCode != HttpsURLConnection.HTTP_OK) {
            throw new JSONNotFoundException("La respuesta del servidor no fue satisfactoria. Status Code: " + responseCode + ". " + result);
        }

        return result;
    }

}
