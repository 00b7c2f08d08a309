/*
 * Each test reaches the NPS screen of one sample survey and picks a score, either with a radio
 * button or with a face. The test checks the follow-up text that score's band shows in
 * npsFormTextView, types the reason and compares respuestaNps in the recorded response. Survey 105
 * asks NPS first and makes it mandatory, so one test checks that it cannot be skipped. Another
 * runs it through to the end. Survey 114 starts with NPS faces that have no follow-up, so a tap
 * there leads directly to the questions.
 */
package com.lansator.queopLite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import com.google.gson.JsonObject;
import com.lansator.queopLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The three NPS kinds on the real survey screen: the score picks the band's follow-up text, and
 * the score with its reason reaches the stand-in in respuestaNps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EncuestaNpsTest {

    @Test
    public void nps0a10GuardaPuntajeYMotivo() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(101);
        // Survey 101 starts on a welcome screen, which is passed before its three questions are
        // answered.
        prueba.tocar(R.id.btnBienvenida);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        // Skips the double-click screen, so the next screen is the NPS one.
        prueba.tocar(R.id.btnOmitir);

        // The score is picked with the radio button's own click. Score 6 gets the text of the band
        // for what went wrong.
        prueba.pantalla().findViewById(R.id.rb6).performClick();
        prueba.tocar(R.id.btnEnviarForm1);
        assertEquals("¿Qué fue lo que falló?", prueba.texto(R.id.npsFormTextView));
        // The reason is typed with spaces at both ends and is saved trimmed, as the expected JSON
        // shows.
        prueba.escribir("", " Demora en caja ");
        prueba.tocar(R.id.btnComentarForm1);
        prueba.tocar(R.id.btnOmitirComentario);
        // This survey ends with an open field that must be filled and saved. The dialog that
        // follows is confirmed before the response is read.
        prueba.escribir("Nombres", "Ana Pérez");
        prueba.tocar(R.id.btnGuardarCampoAbierto);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("{\"valor\":6,\"comentario\":\"Demora en caja\"}", prueba.respuesta().get("respuestaNps").toString());
    }

    @Test
    public void nps1a7GuardaPuntajeYMotivo() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(104);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.btnOmitir);

        // Survey 104 uses the 1 to 7 scale, and 5 falls in the band that asks what could be
        // improved.
        prueba.pantalla().findViewById(R.id.rb5).performClick();
        prueba.tocar(R.id.btnEnviarForm1);
        assertEquals("¿Qué podríamos mejorar?", prueba.texto(R.id.npsFormTextView));
        prueba.escribir("", "Más cajas");
        prueba.tocar(R.id.btnComentarForm1);

        assertEquals("{\"valor\":5,\"comentario\":\"Más cajas\"}", prueba.respuesta().get("respuestaNps").toString());
    }

    @Test
    public void npsCaritasGuardaPuntajeYMotivo() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(102);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.btnOmitir);

        // On the face scale the happy face is stored as NPS score 10.
        prueba.tocar(R.id.caritaAlegre);
        assertEquals("¿Qué fue lo que más le gustó?", prueba.texto(R.id.npsFormTextView));
        prueba.escribir("", "La atención");
        prueba.tocar(R.id.btnComentarForm1);
        prueba.tocar(R.id.btnOmitirComentarioForm1);

        assertEquals("{\"valor\":10,\"comentario\":\"La atención\"}", prueba.respuesta().get("respuestaNps").toString());
    }

    @Test
    public void npsObligatorioNoAvanzaSinPuntaje() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(105);
        View nps = prueba.pantalla();
        // A mandatory NPS hides its skip button.
        assertEquals(View.GONE, nps.findViewById(R.id.btnOmitirComentarioForm1).getVisibility());

        prueba.tocar(R.id.btnEnviarForm1);

        // Sending without a score shows the mandatory warning and leaves the same NPS view on
        // screen.
        assertEquals("Esta pregunta es obligatoria", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(nps, prueba.pantalla());
    }

    @Test
    public void npsPrimeroVaAntesDeLasPreguntas() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(105);
        // With NPS first, the opening screen already holds the score radio group and not the
        // questions.
        assertNotNull(prueba.pantalla().findViewById(R.id.rdgGrupo));
        prueba.pantalla().findViewById(R.id.rb9).performClick();
        prueba.tocar(R.id.btnEnviarForm1);
        assertEquals("¿Qué fue lo que más le gustó?", prueba.texto(R.id.npsFormTextView));
        prueba.escribir("", "Todo");
        prueba.tocar(R.id.btnComentarForm1);

        for (int i = 0; i < 3; i++) {
            // Each of the three question screens shows the full face set, and carita7 answers it.
            assertNotNull(prueba.pantalla().findViewById(R.id.carita1));
            prueba.tocar(R.id.carita7);
        }
        prueba.tocar(R.id.btnOmitir); // past the double click and the NPS already answered
        assertNotNull(prueba.pantalla().findViewById(R.id.btnGuardarCampoAbierto));
        prueba.tocar(R.id.btnOmitirCampoAbierto);

        JsonObject respuesta = prueba.respuesta();
        assertEquals("{\"valor\":9,\"comentario\":\"Todo\"}", respuesta.get("respuestaNps").toString());
        assertEquals(3, respuesta.getAsJsonArray("rPreguntasEncuestas").size());
        // The double-click was skipped, so respuestaDc is absent from the response.
        assertNull(respuesta.get("respuestaDc"));
    }

    @Test
    public void npsPrimeroConCaritasSinPreguntaSigueConLasPreguntas() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(114);
        // Survey 114 has no follow-up text for this face, so the next screen is already a question
        // with faces.
        prueba.tocar(R.id.caritaAlegre);

        assertNotNull(prueba.pantalla().findViewById(R.id.carita1));
    }
}
