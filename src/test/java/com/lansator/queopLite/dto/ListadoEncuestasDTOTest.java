/*
 * Two entries with assignment ids 1 and 2 but the same hash collapse into one in a HashSet, so
 * equals and hashCode must depend on the hash and not on idAsignacion.
 */
package com.lansator.queopLite.dto;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ListadoEncuestasDTOTest {

    @Test
    public void entradasConElMismoHashSonUnaEnUnConjunto() {
        Set<ListadoEncuestasDTO> conjunto = new HashSet<>();
        for (int id = 1; id <= 2; id++) {
            ListadoEncuestasDTO entrada = new ListadoEncuestasDTO();
            entrada.setIdAsignacion(id);
            entrada.setHash("a1b2c3d4e5f60718293a4b5c6d7e8f901");
            conjunto.add(entrada);
        }
        assertEquals(1, conjunto.size());
    }
}
