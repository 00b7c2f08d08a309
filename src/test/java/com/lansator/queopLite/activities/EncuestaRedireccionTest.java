/*
 * Checks that tapping the compliment button on survey 106 starts WebviewActivity, saves an answer
 * whose comment is "Derivado", and that the web screen closes only after loading a page built from
 * the token extra. Robolectric records started activities without running them, so the web screen
 * is built from the recorded intent.
 */
package com.lansator.queopLite.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lansator.queopLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A comment category with a redirect (survey 106: compliments) opens the page and ends the survey pass. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncuestaRedireccionTest {

    @Test
    public void felicitacionAbreLaPaginaQueSeCierraAlLlegarAlToken() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(106);
        // The click is made on the view directly, not through tocar, so the started intent is read
        // before the clock moves.
        prueba.encuesta.findViewById(R.id.btnFelicitacion).performClick();
        Intent pagina = shadowOf(prueba.encuesta).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), pagina.getComponent().getClassName());
        assertEquals("https://localhost:8443/felicitacion", pagina.getStringExtra("url"));
        // Lets the screen's posted saving run before respuestaEnServidor polls the server's answer
        // files.
        prueba.pasar(1500);
        assertTrue(prueba.respuestaEnServidor().contains("\"comentario\":\"Derivado\""));

        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, pagina).setup().get();
        WebView vista = (WebView) web.findViewById(R.id.webView1);
        shadowOf(vista).getWebViewClient().onPageFinished(vista, vista.getUrl());
        // Finishing the initial page alone must leave the screen open.
        assertFalse(web.isFinishing());
        vista.loadUrl(pagina.getStringExtra("token") + "?ok=1");
        shadowOf(vista).getWebViewClient().onPageFinished(vista, vista.getUrl());
        assertTrue(web.isFinishing());
    }
}
