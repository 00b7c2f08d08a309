/*
 * Bundles an id_instancia and an id_encuesta as two plain ints with getters and setters; both
 * start at 0 until a caller sets them.
 */
package com.lansator.queopLite.dto;

public class GetTipoEncuestaById {

    private int id_instancia;
    private int id_encuesta;

    public int getId_instancia() {
        return id_instancia;
    }

    public void setId_instancia(int id_instancia) {
        this.id_instancia = id_instancia;
    }

    public int getId_encuesta() {
        return id_encuesta;
    }

    public void setId_encuesta(int id_encuesta) {
        this.id_encuesta = id_encuesta;
    }
}
