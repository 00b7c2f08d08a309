package com.lansator.queopLite.dto;

/**
 * One option of the multiple-choice question (table opcionPreguntaMultiple).
 */
public class OpcionPreguntaMultipleDTO {

    private int idOpcionPreguntaMultiple;
    private String opcion;
    private int orden;
    private int estado;

    public int getIdOpcionPreguntaMultiple() {
        return idOpcionPreguntaMultiple;
    }

    public void setIdOpcionPreguntaMultiple(int idOpcionPreguntaMultiple) {
        this.idOpcionPreguntaMultiple = idOpcionPreguntaMultiple;
    }

    public String getOpcion() {
        return opcion;
    }

    public void setOpcion(String opcion) {
        this.opcion = opcion;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public OpcionPreguntaMultipleDTO clone() {
        OpcionPreguntaMultipleDTO op = new OpcionPreguntaMultipleDTO();
        op.setIdOpcionPreguntaMultiple(idOpcionPreguntaMultiple);
        op.setOpcion(opcion);
        op.setOrden(orden);
        op.setEstado(estado);
        return op;
    }
}
