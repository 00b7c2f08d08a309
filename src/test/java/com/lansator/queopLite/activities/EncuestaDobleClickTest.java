/*
 * Each test opens one sample survey through EncuestaPrueba, answers its rating questions with face
 * taps, and then works the double-click screen. On that screen the tapped face picks the follow-up
 * text shown in dcTextView, and items or an "other" comment are chosen. The test then compares the
 * respuestaDc member of the recorded response with an exact JSON string. The respuestaDc helper is
 * the single place where that member is read. Only the double-click taps and the expected JSON
 * change from one test to the next.
 */
package com.lansator.queopLite.activities;

import static org.junit.Assert.assertEquals;

import com.lansator.queopLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The double-click question and its follow-ups on the real survey screen: the face picks the
 * band's follow-up text, and the chosen items reach the stand-in in respuestaDc.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EncuestaDobleClickTest {

    /**
     * Gson's toString gives compact JSON, so the expected strings must match key order and spacing
     * exactly.
     */
    private static String respuestaDc(EncuestaPrueba prueba) throws Exception {
        return prueba.respuesta().get("respuestaDc").toString();
    }

    @Test
    public void seleccionSimpleGuardaElItemElegido() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(110);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);

        // After the two question taps, this third tap answers the double-click question. Its face
        // decides the text checked next.
        prueba.tocar(R.id.caritaAlegre);
        assertEquals("¿Qué destacaría?", prueba.texto(R.id.dcTextView));
        prueba.tocar(R.id.image2);

        // The expected JSON holds valor "1107" for image2, its label "Rapidez" as comentario, and
        // resp and respReal both 2 for the happy face.
        assertEquals("{\"valor\":\"1107\",\"comentario\":\"Rapidez\",\"resp\":2,\"respReal\":2}", respuestaDc(prueba));
    }

    @Test
    public void otroDeSeleccionSimpleAbreElComentario() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(104);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);

        // The very sad face here is stored as resp 0 but respReal 1, so the two fields are
        // recorded separately.
        prueba.tocar(R.id.caritaMuyTriste);
        assertEquals("¿Qué falló?", prueba.texto(R.id.dcTextView));
        // image3 is the "other" choice, which opens the comment prompt in dcTextViewOtro instead
        // of saving right away.
        prueba.tocar(R.id.image3);
        assertEquals("Cuéntenos qué pasó", prueba.texto(R.id.dcTextViewOtro));
        // The typed text replaces the item label as the comentario in respuestaDc.
        prueba.escribir("", "Muy caro");
        prueba.tocar(R.id.btnComentarForm1);
        prueba.tocar(R.id.btnOmitirComentarioForm1);

        assertEquals("{\"valor\":\"1043\",\"comentario\":\"Muy caro\",\"resp\":0,\"respReal\":1}", respuestaDc(prueba));
    }

    @Test
    public void seleccionMultipleGuardaLosItemsUnidos() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(111);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);

        prueba.tocar(R.id.caritaTriste);
        assertEquals("¿Qué falló?", prueba.texto(R.id.dcTextView));
        // Multiple choice keeps both taps, and btnComentarForm1 then sends them. They are saved
        // joined by a colon, "1111:1112", with an empty comentario.
        prueba.tocar(R.id.image1);
        prueba.tocar(R.id.image2);
        prueba.tocar(R.id.btnComentarForm1);

        assertEquals("{\"valor\":\"1111:1112\",\"comentario\":\"\",\"resp\":0,\"respReal\":0}", respuestaDc(prueba));
    }

    @Test
    public void otroDeSeleccionMultipleAbreElComentario() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(109);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);

        prueba.tocar(R.id.nota_3);
        assertEquals("¿Qué nos faltó?", prueba.texto(R.id.dcTextView));
        prueba.tocar(R.id.image1);
        prueba.tocar(R.id.image2); // "Otro" opens its comment at once
        assertEquals("Cuéntenos más", prueba.texto(R.id.dcTextViewOtro));
        prueba.escribir("", "Faltaba talla");
        prueba.tocar(R.id.btnComentarForm1);

        assertEquals("{\"valor\":\"1094:1095\",\"comentario\":\"Faltaba talla\",\"resp\":1,\"respReal\":3}", respuestaDc(prueba));
    }

    @Test
    public void sinPreguntaDeItemsPasaAlComentario() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(108);
        // With the neutral band's item question blank, a face in that band skips the item list and
        // goes straight to the comment prompt.
        prueba.sesion.getEncuestaActual().setPreguntaNeutroDc("");
        // Survey 108 uses other face views, so carita5 answers its two questions.
        prueba.tocar(R.id.carita5);
        prueba.tocar(R.id.carita5);

        prueba.tocar(R.id.caritaAlegre);
        assertEquals("Cuéntenos más", prueba.texto(R.id.dcTextViewOtro));
        prueba.escribir("", "Nada que agregar");
        prueba.tocar(R.id.btnComentarForm1);

        assertEquals("{\"valor\":\"1085\",\"comentario\":\"Nada que agregar\",\"resp\":1,\"respReal\":3}", respuestaDc(prueba));
    }
}
