package com.lansator.queopLite.dto;

/**
 * Answer to one rating question: the value of the chosen option (table respuestaOpcion).
 */
public class RespuestaPreguntaEncuestaDTO {

    private int idPregunta;
    private int respuesta;

    public int getIdPregunta() {
        return idPregunta;
    }

    public void setIdPregunta(int idPregunta) {
        this.idPregunta = idPregunta;
    }

    public int getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(int respuesta) {
        this.respuesta = respuesta;
    }

    /**
     * Two answers are the same when they answer the same question, so a list holds one per question.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RespuestaPreguntaEncuestaDTO && ((RespuestaPreguntaEncuestaDTO) o).idPregunta == idPregunta;
    }

    @Override
    public int hashCode() {
        return idPregunta;
    }
}
