package com.lansator.queopLite.activities;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.dto.PreguntaEncuestaDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rating questions: their order, going back, "not applicable", the farewell text, and the idle close. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EncuestaPreguntasTest {

    @Test
    public void preguntasPorOrdenLuegoFijasLuegoAlAzar() throws Exception {
        // Survey 101: question 2 asks for slot 2, question 1 is fixed, question 3 takes what is left.
        EncuestaPrueba p = new EncuestaPrueba(101);
        p.tocar(R.id.btnBienvenida);
        assertEquals(1, idPregunta(p));
        p.tocar(R.id.caritaAlegre);
        assertEquals(2, idPregunta(p));
        p.tocar(R.id.caritaAlegre);
        assertEquals(3, idPregunta(p));
    }

    @Test
    public void volverYVotarDeNuevoReemplazaElVoto() throws Exception {
        // Survey 110 (yes/no): the first answer is changed through the back button.
        EncuestaPrueba p = new EncuestaPrueba(110);
        int primera = idPregunta(p);
        p.tocar(R.id.caritaAlegre);
        int segunda = idPregunta(p);
        p.tocar(R.id.btnAtrasPreguntasEncuesta);
        assertEquals(primera, idPregunta(p));
        p.tocar(R.id.caritaTriste);
        p.tocar(R.id.caritaAlegre);
        p.tocar(R.id.btnOmitir);

        JsonArray votos = JsonParser.parseString(p.respuestaEnServidor()).getAsJsonObject().getAsJsonArray("rPreguntasEncuestas");
        assertEquals("[{\"idPregunta\":" + primera + ",\"respuesta\":0},{\"idPregunta\":" + segunda + ",\"respuesta\":2}]", votos.toString());
    }

    @Test
    public void noAplicaAvanzaSinRegistrarLaPregunta() throws Exception {
        // Survey 108 (5 faces v3): both questions offer "not applicable".
        EncuestaPrueba p = new EncuestaPrueba(108);
        int omitida = idPregunta(p);
        p.tocar(R.id.btnNoAplica);
        int votada = idPregunta(p);
        assertNotEquals(omitida, votada);
        p.tocar(R.id.carita3);
        p.tocar(R.id.btnOmitir);

        JsonArray votos = JsonParser.parseString(p.respuestaEnServidor()).getAsJsonObject().getAsJsonArray("rPreguntasEncuestas");
        assertEquals("[{\"idPregunta\":" + votada + ",\"respuesta\":3}]", votos.toString());
    }

    @Test
    public void noAplicaEnTresCarasTerminaLaEncuesta() throws Exception {
        // Survey 104 (3-face path): only one of its two shuffled questions offers "not applicable".
        EncuestaPrueba p = new EncuestaPrueba(104);
        boolean voto = !p.pantalla().findViewById(R.id.btnNoAplica).isShown();
        if (voto) {
            p.tocar(R.id.caritaAlegre);
        }
        try {
            p.pantalla().findViewById(R.id.btnNoAplica).performClick();
        } catch (Esperar.Salida e) {
            p.cerrada = true; // nothing answered yet: the app ends at once
        }
        p.pasar(2500); // with a vote: it is saved, and the app ends 2 s later
        assertTrue(p.cerrada);
        if (voto) {
            JsonArray votos = JsonParser.parseString(p.respuestaEnServidor()).getAsJsonObject().getAsJsonArray("rPreguntasEncuestas");
            assertEquals("[{\"idPregunta\":1,\"respuesta\":2}]", votos.toString());
        }
    }

    @Test
    public void despedidaDeSugerenciaAntesQueLaDeNpsNegativo() throws Exception {
        // Survey 102: NPS with faces and a direct suggestion box; both comments are written.
        EncuestaPrueba p = new EncuestaPrueba(102);
        p.tocar(R.id.caritaAlegre);
        p.tocar(R.id.caritaAlegre);
        p.tocar(R.id.btnOmitir);
        p.tocar(R.id.caritaTriste);
        ((EditText) p.pantalla().findViewById(R.id.txtComentarioNps)).setText("Demoraron mucho");
        p.tocar(R.id.btnComentarForm1);
        ((EditText) p.pantalla().findViewById(R.id.txtComentario)).setText("Abrir otra caja");
        p.tocar(R.id.btnComentarForm1);

        assertEquals(p.sesion.getEncuestaActual().getDespedidaSugerencia(), ((TextView) p.pantalla().findViewById(R.id.despedidaTxt)).getText().toString());
        JsonObject respuesta = JsonParser.parseString(p.respuestaEnServidor()).getAsJsonObject();
        assertEquals(2, respuesta.get("tipoComentario").getAsInt());
        assertEquals(3, respuesta.getAsJsonObject("respuestaNps").get("valor").getAsInt());
    }

    @Test
    public void sinToquesPorQuinceSegundosCierraYGuardaLoRespondido() throws Exception {
        // Survey 110 (yes/no): one question answered, then nobody touches the screen.
        EncuestaPrueba p = new EncuestaPrueba(110);
        int votada = idPregunta(p);
        p.tocar(R.id.caritaAlegre);
        p.pasar(13000);
        assertFalse(p.cerrada);
        p.pasar(4000);
        assertTrue(p.cerrada);

        JsonObject respuesta = JsonParser.parseString(p.respuestaEnServidor()).getAsJsonObject();
        assertEquals("[{\"idPregunta\":" + votada + ",\"respuesta\":2}]", respuesta.getAsJsonArray("rPreguntasEncuestas").toString());
    }

    /** The id of the question now shown, found by its text. */
    private static int idPregunta(EncuestaPrueba p) {
        String texto = ((TextView) p.pantalla().findViewById(R.id.txtPreguntaEncuesta)).getText().toString();
        for (PreguntaEncuestaDTO pregunta : p.sesion.getEncuestaActual().getPreguntasEncuesta()) {
            if (pregunta.getPregunta().equals(texto)) {
                return pregunta.getIdPregunta();
            }
        }
        throw new AssertionError("pregunta desconocida: " + texto);
    }
}
