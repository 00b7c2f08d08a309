package com.lansator.queopLite.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The survey's welcome: text with initial fields, and the full-screen image with its jump buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EncuestaBienvenidaTest {

    @Test
    public void bienvenidaDeTextoGuardaElCampoInicialUnaVezConSuCorreccion() throws Exception {
        // Survey 103: text welcome with initial fields (nombre first), 3 faces of tipoEncuesta 2.
        EncuestaPrueba p = new EncuestaPrueba(103);
        assertEquals("Antes de empezar, cuéntenos quién es", ((TextView) p.pantalla().findViewById(R.id.bienvenidaTxt)).getText().toString());
        campoDeTexto(p.pantalla(), 0).setText("Ana");
        p.tocar(R.id.btnBienvenida);
        p.tocar(R.id.caritaAlegre);
        // Back to the welcome to correct the name: only the corrected one is sent.
        p.tocar(R.id.btnAtrasPreguntasEncuesta);
        p.tocar(R.id.btnAtrasPreguntasEncuesta);
        campoDeTexto(p.pantalla(), 0).setText("Ana María");
        p.tocar(R.id.btnBienvenida);
        p.tocar(R.id.caritaAlegre);
        p.tocar(R.id.caritaTriste);
        p.tocar(R.id.btnOmitir);
        p.tocar(R.id.btnOmitirComentario);
        p.tocar(R.id.btnGuardarCampoAbierto);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        p.pasar(1500);

        JsonObject respuesta = JsonParser.parseString(p.respuestaEnServidor()).getAsJsonObject();
        assertEquals("[{\"idPregunta\":31,\"respuesta\":\"Ana María\"}]", respuesta.get("rPreguntasAbiertas").toString());
        assertEquals(2, respuesta.getAsJsonArray("rPreguntasEncuestas").get(0).getAsJsonObject().get("respuesta").getAsInt());
        assertEquals(0, respuesta.getAsJsonArray("rPreguntasEncuestas").get(1).getAsJsonObject().get("respuesta").getAsInt());
    }

    @Test
    public void campoInicialMalFormadoAvisaYNoAvanza() throws Exception {
        // Survey 101: its initial field is an email to validate.
        EncuestaPrueba p = new EncuestaPrueba(101);
        View bienvenida = p.pantalla();
        campoDeTexto(bienvenida, 0).setText("ana");
        campoDeTexto(bienvenida, 1).setText("correo");
        p.tocar(R.id.btnBienvenida);

        DialogFragment aviso = (DialogFragment) p.encuesta.getFragmentManager().findFragmentByTag("tagErrorCampo");
        AlertDialog dialogo = (AlertDialog) aviso.getDialog();
        assertTrue(dialogo.isShowing());
        assertEquals(p.encuesta.getString(R.string.campoAbiertoMalFormado_es, "Email"), shadowOf(dialogo).getMessage().toString());
        assertSame(bienvenida, p.pantalla());
        p.pasar(5000);
        assertFalse(dialogo.isShowing());
        assertSame(bienvenida, p.pantalla());
    }

    @Test
    public void bienvenidaConImagenDelServidorYSusSaltos() throws Exception {
        // Survey 113: image welcome, two questions, comment box and contact data. Each button
        // jumps to its screen; each survey screen takes one jump, so each gets its own screen.
        int[][] saltos = {
                {R.id.btnIniciaEncuesta, R.id.txtPreguntaEncuesta},
                {R.id.btnIniciaComentarios, R.id.btnFelicitacion},
                {R.id.btnIniciaDatos, R.id.btnGuardarCampoAbierto}};
        for (int[] salto : saltos) {
            EncuestaPrueba p = new EncuestaPrueba(113);
            ImageView fondo = (ImageView) p.encuesta.findViewById(R.id.imgBackgroundBienvenida);
            Esperar.hasta(() -> fondo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) fondo.getDrawable()).getBitmap().getPixel(0, 0) == Color.rgb(160, 60, 30));

            View boton = p.encuesta.findViewById(salto[0]);
            boton.performClick();
            p.pasar(1500);
            assertFalse(boton.isShown());
            assertTrue(p.pantalla().findViewById(salto[1]).isShown());
        }
    }

    /** The n-th text box shown on a screen. */
    private static EditText campoDeTexto(View vista, int n) {
        ArrayList<EditText> campos = new ArrayList<>();
        juntar(vista, campos);
        return campos.get(n);
    }

    private static void juntar(View vista, List<EditText> campos) {
        if (vista instanceof EditText && vista.isShown()) {
            campos.add((EditText) vista);
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                juntar(((ViewGroup) vista).getChildAt(i), campos);
            }
        }
    }
}
