package com.lansator.queopLite.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

    @Test
    public void categoriaConRedireccionAbreSuPagina() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(101);
        prueba.tocar(R.id.btnBienvenida);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.btnOmitir);
        prueba.tocar(R.id.btnOmitirComentarioForm1);

        prueba.tocar(R.id.btnReclamo);

        Intent web = shadowOf(prueba.encuesta).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://localhost:8443/reclamo", web.getStringExtra("url"));
        assertEquals("https://localhost:8443/fin", web.getStringExtra("token"));
    }
}
