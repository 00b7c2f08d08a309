package com.lansator.queopLite.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansator.queopLite.Constantes;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.UsuarioDTO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Test helper: opens the real survey screen on a sample survey as StartApp leaves it (logged in,
 * survey stored and current), taps its views and finds the answer that reached the stand-in.
 */
public class EncuestaPrueba {

    public final Session sesion = (Session) RuntimeEnvironment.getApplication();
    public Encuesta encuesta;
    /** Drives the screen's life cycle, as Android does once it has finished. */
    public ActivityController<Encuesta> control;
    /** Answers the stand-in already held when this screen opened (an earlier test's are not this one's). */
    private final List<String> previas = Arrays.asList(Objects.requireNonNullElse(new File(Esperar.SERVIDOR, "respuestas").list(), new String[0]));

    /** Opens the survey of stubs/survey-server/data/encuestas/<id>.json, unlocked (isAuto). */
    public EncuestaPrueba(int idEncuesta) throws Exception {
        Esperar.atraparSalida(true);
        JsonObject json = JsonParser.parseReader(new FileReader("stubs/survey-server/data/encuestas/" + idEncuesta + ".json")).getAsJsonObject();
        EncuestaDTO muestra = new Gson().fromJson(json, EncuestaDTO.class);
        String hash = json.get("hash").getAsString();
        UsuarioDTO usuario = Esperar.iniciarSesion(Constantes.usuario, Constantes.password, 1);
        EncuestaDBO.guardaEncuestaByEncuesta(muestra, usuario, sesion);
        EncuestaDBO.asignaEncuesta2(idEncuesta, hash, usuario, sesion, muestra.getIdAsignacion());
        sesion.setEncuestaActual(EncuestaDBO.getEncuestaByHash(hash, sesion));
        Intent intent = new Intent(sesion, Encuesta.class).putExtra("isAuto", true);
        control = Robolectric.buildActivity(Encuesta.class, intent).setup();
        encuesta = control.get();
        pasar(100);
    }

    /** True once the app has called System.exit (each answered survey ends so). */
    public boolean cerrada;

    /** Lets the app's clock run, with its posted work and animations. */
    public void pasar(long ms) {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } catch (Esperar.Salida e) {
            cerrada = true;
        }
    }

    /** The survey screen now shown. */
    public View pantalla() {
        ViewGroup contenido = (ViewGroup) encuesta.findViewById(R.id.contenidoEncuesta);
        for (int i = 0; i < contenido.getChildCount(); i++) {
            if (contenido.getChildAt(i).getVisibility() == View.VISIBLE) {
                return contenido.getChildAt(i);
            }
        }
        throw new AssertionError("ninguna pantalla visible");
    }

    /** The text of a view of the screen now shown. */
    public String texto(int id) {
        return String.valueOf(((TextView) pantalla().findViewById(id)).getText());
    }

    /** Taps a view of the screen now shown, then lets the move to the next screen finish. */
    public View tocar(int id) {
        View v = pantalla().findViewById(id);
        v.performClick();
        pasar(1500);
        return v;
    }

    /** Types into the field of the screen now shown whose hint starts with pista ("" takes the first). */
    public EditText escribir(String pista, String texto) {
        EditText campo = campo(pantalla(), pista);
        if (campo == null) {
            throw new AssertionError("no hay campo " + pista);
        }
        campo.setText(texto);
        return campo;
    }

    private static EditText campo(View v, String pista) {
        if (v instanceof EditText && String.valueOf(((EditText) v).getHint()).startsWith(pista)) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText campo = campo(((ViewGroup) v).getChildAt(i), pista);
            if (campo != null) {
                return campo;
            }
        }
        return null;
    }

    /** The stand-in's id of the answer respuestaEnServidor found (its respuestas/<id>.json). */
    public int idEnServidor;

    /** Waits for the answer of this survey to reach the stand-in and returns its JSON. */
    public String respuestaEnServidor() throws Exception {
        final String[] json = new String[1];
        final String marca = "\"idEncuesta\":" + sesion.getEncuestaActual().getIdEncuesta() + ",";
        Esperar.hasta(() -> {
            File[] archivos = new File(Esperar.SERVIDOR, "respuestas").listFiles();
            for (File f : archivos == null ? new File[0] : archivos) {
                String texto = Files.readString(f.toPath());
                if (!previas.contains(f.getName()) && texto.contains(marca)) {
                    json[0] = texto;
                    idEnServidor = Integer.parseInt(f.getName().replace(".json", ""));
                }
            }
            return json[0] != null;
        });
        return json[0];
    }


    /** The answer respuestaEnServidor waits for, parsed. */
    public JsonObject respuesta() throws Exception {
        return JsonParser.parseString(respuestaEnServidor()).getAsJsonObject();
    }
}
