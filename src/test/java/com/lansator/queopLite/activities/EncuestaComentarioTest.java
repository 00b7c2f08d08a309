package com.lansator.queopLite.activities;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.lansator.queopLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The comment box on the real survey screen: the chosen category and the text reach the stand-in
 * as tipoComentario and comentario; a category with a redirect opens its web page instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EncuestaComentarioTest {

    private static String comentario(EncuestaPrueba prueba) throws Exception {
        JsonObject respuesta = prueba.respuesta();
        return respuesta.get("tipoComentario") + " " + respuesta.get("comentario");
    }

    @Test
    public void buzonGuardaCategoriaYComentario() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(106);
        prueba.tocar(R.id.carita7);
        prueba.tocar(R.id.carita7);
        prueba.tocar(R.id.btnOmitir);

        prueba.tocar(R.id.btnReclamo);
        assertEquals("Escreva seu reclamação", prueba.texto(R.id.comentarioTextView));
        prueba.escribir("", " Fila muito longa ");
        prueba.tocar(R.id.btnComentarForm1);

        assertEquals("3 \"Fila muito longa\"", comentario(prueba));
    }

    @Test
    public void directoSugVaAlComentarioSinCategoria() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(102);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.btnOmitir);
        prueba.tocar(R.id.caritaNormal);
        prueba.tocar(R.id.btnOmitirComentarioForm1);

        assertEquals("Escriba su ", prueba.texto(R.id.comentarioTextView));
        prueba.escribir("", "Abrir más temprano");
        prueba.tocar(R.id.btnComentarForm1);

        assertEquals("2 \"Abrir más temprano\"", comentario(prueba));
    }
}
