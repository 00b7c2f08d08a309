/*
 * Unit tests of EncuestaDTO that need no Android runtime. clone must carry over a set of fields,
 * an empty survey must count as anonymous, and getPreguntaEncuestaRandom must pick each question
 * about equally often.
 */
package com.lansator.queopLite.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncuestaDTOTest {

    @Test
    public void laCopiaGuardaCadaCampo() {
        EncuestaDTO encuesta = new EncuestaDTO();
        encuesta.setPreguntaOtroNeutroDc("¿Qué otra cosa?");
        encuesta.setPreguntaOtroDetractorDc("¿Qué más falló?");
        ItemBuzonDTO[] buzon = {new ItemBuzonDTO()};
        ItemDobleClickDTO[] dobleClick = {new ItemDobleClickDTO()};
        encuesta.setItemsBuzon(buzon);
        encuesta.setItemsDobleClick(dobleClick);
        encuesta.setIdInstancia(12);
        encuesta.setTextoMinimoNps("Nada probable");
        encuesta.setTextoMaximoNps("Muy probable");
        encuesta.setNpsPrimero(1);
        encuesta.setDirectoSug(1);
        encuesta.setModuloOmitirISN(1);
        encuesta.setTimeoutReinicio(8);
        PreguntaAbiertaDTO lista = new PreguntaAbiertaDTO();
        lista.setItemsPAI("Norte|Sur");
        encuesta.setPreguntasAbiertas(new PreguntaAbiertaDTO[]{lista});

        // Array contents are checked with assertSame on their elements, so the copy may share the
        // item objects. The open question's itemsPAI must also survive.
        EncuestaDTO copia = encuesta.clone();

        assertEquals("¿Qué otra cosa?", copia.getPreguntaOtroNeutroDc());
        assertEquals("¿Qué más falló?", copia.getPreguntaOtroDetractorDc());
        assertSame(buzon[0], copia.getItemsBuzon()[0]);
        assertSame(dobleClick[0], copia.getItemsDobleClick()[0]);
        assertEquals(12, copia.getIdInstancia());
        assertEquals("Nada probable", copia.getTextoMinimoNps());
        assertEquals("Muy probable", copia.getTextoMaximoNps());
        assertEquals(1, copia.getNpsPrimero());
        assertEquals(1, copia.getDirectoSug());
        assertEquals(1, copia.getModuloOmitirISN());
        assertEquals(8, copia.getTimeoutReinicio());
        assertEquals("Norte|Sur", copia.getPreguntasAbiertas()[0].getItemsPAI());
    }

    @Test
    public void sinFirmaDeClienteNiCamposEsAnonima() {
        // A survey built with nothing set must report itself anonymous.
        assertTrue(new EncuestaDTO().isAnonima());
    }

    @Test
    public void laPreguntaAlAzarSaleConLaMismaFrecuencia() {
        EncuestaDTO encuesta = new EncuestaDTO();
        PreguntaEncuestaDTO[] preguntas = new PreguntaEncuestaDTO[3];
        for (int i = 0; i < preguntas.length; i++) {
            preguntas[i] = new PreguntaEncuestaDTO();
            // Ids 0 to 2 equal the indices of veces, so each returned id is counted directly.
            preguntas[i].setIdPregunta(i);
        }
        encuesta.setPreguntasEncuesta(preguntas);
        int[] veces = new int[3];
        // Each of the 3 questions should land near 10000 in 30000 draws. The standard deviation of
        // one count is about 82, so the 9000 to 11000 bound is over 12 deviations wide for a
        // uniform pick but still catches a skew toward any one question.
        for (int i = 0; i < 30000; i++) {
            veces[encuesta.getPreguntaEncuestaRandom().getIdPregunta()]++;
        }
        // 10000 each expected; the end questions used to come out about 7500 times, the middle one 15000.
        for (int v : veces) {
            assertTrue("veces: " + v, v > 9000 && v < 11000);
        }
    }
}
