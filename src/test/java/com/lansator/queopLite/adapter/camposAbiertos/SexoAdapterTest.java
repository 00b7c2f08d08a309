/*
 * Checks that a SexoAdapter, built for a required open question in a session whose current survey
 * has icon type 1, shows one more child view while marked erroneous and drops back to two when set
 * normal. The counts come from visibles over the adapter's root ViewGroup.
 */
package com.lansator.queopLite.adapter.camposAbiertos;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.lansator.queopLite.Session;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.PreguntaAbiertaDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SexoAdapterTest {

    /**
     * Counts only direct children whose visibility is VISIBLE. INVISIBLE and GONE both count as
     * hidden, and nested views are not walked.
     */
    private static int visibles(ViewGroup grupo) {
        int n = 0;
        for (int i = 0; i < grupo.getChildCount(); i++) {
            if (grupo.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    @Test
    public void elErrorSeVeEnElCampo() {
        Session sesion = (Session) RuntimeEnvironment.getApplication();
        EncuestaDTO encuesta = new EncuestaDTO();
        encuesta.setTipoIconos(1);
        sesion.setEncuestaActual(encuesta);
        PreguntaAbiertaDTO pregunta = new PreguntaAbiertaDTO();
        pregunta.setObligatorio(true);
        SexoAdapter sexo = new SexoAdapter(sesion, pregunta);
        ViewGroup vista = (ViewGroup) sexo.getView();

        sexo.setErroneo();
        assertEquals(3, visibles(vista));
        sexo.setNormal();
        assertEquals(2, visibles(vista));
    }
}
