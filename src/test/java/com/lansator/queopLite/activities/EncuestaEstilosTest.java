package com.lansator.queopLite.activities;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.dto.EncuestaDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Each rating style (tipoEncuesta) on its sample survey: the face tapped on every question is the
 * value the stand-in receives, leaving the questions sends the alarm with the IQ of those values,
 * and the survey ends on its general farewell. Style 2 is the 3-face path of style 0 (covered in
 * EncuestaBienvenidaTest on survey 103); style 4 shares style 5's listener and adapter.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EncuestaEstilosTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "tipoEncuesta {1}")
    public static List<Object[]> estilos() {
        return Arrays.asList(new Object[][]{
                {112, 0, R.id.caritaNormal, 1, 5.0},
                {102, 1, R.id.caritaTriste, 0, 0.0},
                {104, 3, R.id.caritaAlegre, 2, 10.0},
                {106, 5, R.id.carita5, 5, 5.0},
                {107, 6, R.id.carita2, 2, 10.0},
                {108, 7, R.id.carita1, 1, 5.0},
                {109, 8, R.id.caritaAlegre, 3, 5.0},
                {110, 9, R.id.caritaTriste, 0, 0.0},
                {111, 10, R.id.caritaAlegre, 2, 10.0}});
    }

    private final int idEncuesta;
    private final int cara;
    private final int valor;
    private final double iq;

    public EncuestaEstilosTest(int idEncuesta, int tipoEncuesta, int cara, int valor, double iq) {
        this.idEncuesta = idEncuesta;
        this.cara = cara;
        this.valor = valor;
        this.iq = iq;
    }

    @Test
    public void laCaraTocadaLlegaConSuValor() throws Exception {
        EncuestaPrueba p = new EncuestaPrueba(idEncuesta);
        EncuestaDTO encuesta = p.sesion.getEncuestaActual();
        View inicio = p.encuesta.findViewById(R.id.btnIniciaEncuesta);
        if (inicio != null) {
            inicio.performClick();
            p.pasar(1500);
        }
        File alarmas = new File(Esperar.SERVIDOR, "alarmas.jsonl");
        long antes = alarmas.exists() ? Files.readAllLines(alarmas.toPath()).size() : 0;

        for (int i = 0; i < encuesta.getMaximo(); i++) {
            p.tocar(cara);
        }
        JsonObject alarma = nuevaAlarma(alarmas, antes);
        assertEquals(encuesta.getIdAsignacion(), alarma.get("idAsignacion").getAsInt());
        assertEquals(iq, alarma.get("iqRespuesta").getAsDouble(), 0.001);

        // Past the questions: skip the double-click, NPS and comment screens (NPS faces have no
        // skip button, so their middle face is tapped) until the farewell.
        int[] saltos = {R.id.btnOmitir, R.id.btnOmitirComentario, R.id.btnOmitirComentarioForm1, R.id.caritaNormal};
        for (int n = 0; n < 6 && p.pantalla().findViewById(R.id.despedidaTxt) == null; n++) {
            for (int salto : saltos) {
                View boton = p.pantalla().findViewById(salto);
                if (boton != null && boton.isShown()) {
                    p.tocar(salto);
                    break;
                }
            }
        }
        assertEquals(encuesta.getDespedida(), ((TextView) p.pantalla().findViewById(R.id.despedidaTxt)).getText().toString());

        JsonObject respuesta = JsonParser.parseString(p.respuestaEnServidor()).getAsJsonObject();
        assertEquals(encuesta.getMaximo(), respuesta.getAsJsonArray("rPreguntasEncuestas").size());
        for (JsonElement r : respuesta.getAsJsonArray("rPreguntasEncuestas")) {
            assertEquals(valor, r.getAsJsonObject().get("respuesta").getAsInt());
        }
    }

    private static JsonObject nuevaAlarma(File alarmas, long antes) throws Exception {
        Esperar.hasta(() -> alarmas.exists() && Files.readAllLines(alarmas.toPath()).size() > antes);
        List<String> lineas = Files.readAllLines(alarmas.toPath());
        return JsonParser.parseString(lineas.get(lineas.size() - 1)).getAsJsonObject().getAsJsonObject("datos");
    }
}
