/*
 * Pairs a double iqRespuesta with an int idAsignacion, each exposed through a plain getter and
 * setter with no validation or defaults.
 */
package com.lansator.queopLite.dto;

public class AlarmaDTO {

    private double iqRespuesta;
    private int idAsignacion;

    public double getIqRespuesta() {
        return iqRespuesta;
    }

    public void setIqRespuesta(double iqRespuesta) {
        this.iqRespuesta = iqRespuesta;
    }

    public int getIdAsignacion() {
        return idAsignacion;
    }

    public void setIdAsignacion(int idAsignacion) {
        this.idAsignacion = idAsignacion;
    }
}
