package com.lansator.queopLite.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.dbo.EncuestaDBO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * The contact-data form on the real survey screen: every field kind's value reaches the stand-in
 * with the terms answer; malformed or missing values keep the form with its message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EncuestaDatosContactoTest {

    /** Survey 101 from its welcome (the email given there) to its contact form. */
    private static EncuestaPrueba datos101(String email) throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(101);
        prueba.escribir("Email", email);
        prueba.tocar(R.id.btnBienvenida);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.btnOmitir);
        prueba.tocar(R.id.btnOmitirComentarioForm1);
        prueba.tocar(R.id.btnOmitirComentario);
        return prueba;
    }

    /** Survey 103 from its welcome to its contact form. */
    private static void aDatos103(EncuestaPrueba prueba) {
        prueba.tocar(R.id.btnBienvenida);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.caritaAlegre);
        prueba.tocar(R.id.btnOmitir);
        prueba.tocar(R.id.btnOmitirComentario);
    }

    /** Picks a date with the field's own date picker. */
    private static void elegirFecha(EncuestaPrueba prueba, EditText campo, int anio, int mes, int dia) {
        long t = SystemClock.uptimeMillis();
        campo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        prueba.pasar(100);
        DatePickerDialog selector = (DatePickerDialog) ShadowDialog.getLatestDialog();
        selector.updateDate(anio, mes, dia);
        selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        prueba.pasar(100);
    }

    /** The open answers of the answer at the stand-in, by question id. */
    private static Map<Integer, String> abiertas(JsonObject respuesta) {
        Map<Integer, String> valores = new TreeMap<Integer, String>();
        for (JsonElement e : respuesta.getAsJsonArray("rPreguntasAbiertas")) {
            valores.put(e.getAsJsonObject().get("idPregunta").getAsInt(), e.getAsJsonObject().get("respuesta").getAsString());
        }
        return valores;
    }

    private static String mensaje() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void camposDe101LleganConTerminosAceptados() throws Exception {
        EncuestaPrueba prueba = datos101("ana@correo.cl");
        prueba.escribir("Nombres", "Ana Pérez");
        prueba.escribir("Edad", "34");
        elegirFecha(prueba, prueba.escribir("Fecha de la visita", ""), 2024, 2, 5);
        TableLayout tabla = (TableLayout) prueba.pantalla().findViewById(R.id.camposAbiertosLayout);
        ((Spinner) ((ViewGroup) tabla.getChildAt(3)).getChildAt(0)).setSelection(2);
        prueba.escribir("Teléfono", "56912345678");
        prueba.tocar(R.id.btnGuardarCampoAbierto);
        AlertDialog terminos = ShadowAlertDialog.getLatestAlertDialog();
        terminos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        JsonObject respuesta = prueba.respuesta();
        assertEquals("{11=ana@correo.cl, 12=Ana Pérez, 13=34, 14=05-03-2024, 15=Norte, 16=56912345678}", abiertas(respuesta).toString());
        assertEquals(1, respuesta.get("terminos").getAsInt());
    }

    @Test
    public void camposDe103LleganConTerminosRechazados() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(103);
        prueba.escribir("Nombre", "Luis");
        prueba.escribir("Apellido", "Soto");
        ViewGroup iniciales = (ViewGroup) prueba.pantalla().findViewById(R.id.linearCamposAbiertosBienvenida);
        ((ViewGroup) iniciales.getChildAt(1)).getChildAt(1).performClick(); // sexo: mujer
        elegirFecha(prueba, prueba.escribir("Fecha de nacimiento", ""), 1983, 10, 20);
        aDatos103(prueba);

        prueba.escribir("RUT", "123456785");
        prueba.escribir("Apellidos", "Soto Rojas");
        prueba.escribir("Email", "luis@correo.cl");
        prueba.escribir("Edad", "41");
        prueba.escribir("N° de boleta", "000123");
        prueba.escribir("DNI", "45678912");
        prueba.escribir("Celular", "912345678");
        prueba.escribir("Comentario adicional", "Nada más");
        prueba.tocar(R.id.btnGuardarCampoAbierto);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        JsonObject respuesta = prueba.respuesta();
        assertEquals("{31=Luis Soto, 32=2, 33=20-11-1983, 34=12345678-5, 35=Soto Rojas, 36=luis@correo.cl, 37=41, 38=000123, 39=45678912, 40=912345678, 41=Nada más}",
                abiertas(respuesta).toString());
        assertEquals(2, respuesta.get("terminos").getAsInt());
    }

    /** The value is turned down with the malformed-field message naming its question. */
    private static void rechaza(EncuestaPrueba prueba, String pista, String valor, String pregunta) {
        View formulario = prueba.pantalla();
        prueba.escribir(pista, valor);
        prueba.tocar(R.id.btnGuardarCampoAbierto);
        assertEquals("El campo " + pregunta + " no tiene un formato válido", mensaje());
        assertEquals(formulario, prueba.pantalla());
        prueba.escribir(pista, "");
    }

    @Test
    public void valoresMalFormadosNoAvanzan() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(103);
        aDatos103(prueba);
        rechaza(prueba, "Email", "luis@correo", "Email");
        rechaza(prueba, "RUT", "123456789", "RUT");
        rechaza(prueba, "DNI", "12345678", "DNI (8 dígitos)");
        rechaza(prueba, "Celular", "812345678", "Celular");
    }

    @Test
    public void obligatorioVacioNoAvanzaYOmitirDescartaLaOpinion() throws Exception {
        EncuestaPrueba prueba = datos101("");
        View formulario = prueba.pantalla();
        prueba.tocar(R.id.btnGuardarCampoAbierto);
        assertEquals("Debe completar el campo Nombre completo", mensaje());
        assertEquals(formulario, prueba.pantalla());

        prueba.tocar(R.id.btnOmitirCampoAbierto);
        assertTrue(mensaje(), mensaje().endsWith("su Opinión NO SERÁ GUARDADA"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        prueba.pasar(1500);

        assertNotNull(prueba.pantalla().findViewById(R.id.despedidaTxt));
        assertNull(EncuestaDBO.getRespuestaById(prueba.sesion, 1));
    }

    @Test
    public void firmaObligatoriaSeDibujaYLlegaAlServidor() throws Exception {
        EncuestaPrueba prueba = new EncuestaPrueba(105);
        prueba.pantalla().findViewById(R.id.rb9).performClick();
        prueba.tocar(R.id.btnEnviarForm1);
        prueba.tocar(R.id.btnOmitirComentarioForm1);
        prueba.tocar(R.id.carita7);
        prueba.tocar(R.id.carita7);
        prueba.tocar(R.id.carita7);
        prueba.tocar(R.id.nota_7);
        prueba.tocar(R.id.image1);
        prueba.tocar(R.id.btnComentarForm1);
        View formulario = prueba.pantalla();
        prueba.tocar(R.id.btnGuardarCampoAbierto);
        assertEquals("La firma es obligatoria", ShadowToast.getTextOfLatestToast());
        assertEquals(formulario, prueba.pantalla());

        View firma = formulario.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        firma.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            firma.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 20 + 30 * i, 20 + 8 * i, 0));
        }
        firma.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 320, 100, 0));
        prueba.tocar(R.id.btnGuardarCampoAbierto);

        prueba.respuestaEnServidor();
        final File png = new File(Esperar.SERVIDOR, "firmas/" + prueba.idEnServidor + ".png");
        Esperar.hasta(() -> png.isFile());
        assertTrue("la firma llegó en blanco", trazada(ImageIO.read(png)));
    }

    private static boolean trazada(BufferedImage imagen) {
        for (int x = 0; x < imagen.getWidth(); x++) {
            for (int y = 0; y < imagen.getHeight(); y++) {
                if ((imagen.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }
}
