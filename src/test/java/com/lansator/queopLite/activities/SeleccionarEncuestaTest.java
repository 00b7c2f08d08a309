package com.lansator.queopLite.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lansator.queopLite.Esperar;
import com.lansator.queopLite.R;
import com.lansator.queopLite.Session;
import com.lansator.queopLite.dbo.EncuestaDBO;
import com.lansator.queopLite.dto.ListadoEncuestasDTO;
import com.lansator.queopLite.dto.UsuarioDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

/** The branch's button screens (tipoListado 1 to 4) with the branch image from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SeleccionarEncuestaTest {

    private final Session sesion = (Session) RuntimeEnvironment.getApplication();

    @Test
    public void cadaPlantillaMuestraLaImagenDeLaSucursalYAbreSusEncuestas() throws Exception {
        // lista@survey.example of usuarios.json: instance 5 (12 surveys), branch 12.
        UsuarioDTO usuario = Esperar.iniciarSesion("lista@survey.example", "lista123", 2);
        usuario.setIdSucursal(12);
        usuario.setSucursal("Sucursal Centro Sur");
        // 1280x800 at mdpi: a 9-inch diagonal.
        File imagen = new File(sesion.getFilesDir(), "layout/12_9.png");

        int[] botones = {R.id.btnEncuesta1, R.id.btnEncuesta2, R.id.btnEncuesta3, R.id.btnEncuesta4, R.id.btnEncuesta5, R.id.btnEncuesta6};
        int[] porTipo = {0, 2, 3, 3, 6};
        for (int tipo = 1; tipo <= 4; tipo++) {
            usuario.setTipoListado(tipo);
            Intent intent = new Intent(sesion, SeleccionarEncuesta.class).putExtra("isAuto", true);
            SeleccionarEncuesta pantalla = Robolectric.buildActivity(SeleccionarEncuesta.class, intent).setup().get();
            assertTrue(sesion.isLocked());

            ImageView fondo = (ImageView) pantalla.findViewById(R.id.imgBackgroundPlantilla);
            Esperar.hasta(() -> fondo.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) fondo.getDrawable()).getBitmap().getWidth() == 800);
            assertTrue(imagen.isFile());

            Esperar.hasta(() -> EncuestaDBO.getListadoEncuestaByUsuario(usuario, sesion).size() == 12
                    && EncuestaDBO.getEncuestaById(112, sesion) != null);
            ArrayList<ListadoEncuestasDTO> listado = EncuestaDBO.getListadoEncuestaByUsuario(usuario, sesion);
            if (porTipo[tipo] < 6) {
                assertNull(pantalla.findViewById(botones[porTipo[tipo]]));
            }
            for (int b = 0; b < porTipo[tipo]; b++) {
                View boton = pantalla.findViewById(botones[b]);
                Esperar.hasta(boton::hasOnClickListeners);
                boton.findViewById(botones[b]).performClick();
                Intent abierta = shadowOf(pantalla).getNextStartedActivity();
                assertEquals(Encuesta.class.getName(), abierta.getComponent().getClassName());
                assertEquals(tipo + "/" + b, listado.get(b).getIdEncuesta(), sesion.getEncuestaActual().getIdEncuesta());
            }
            sesion.setLocked(false);
        }
    }
}
