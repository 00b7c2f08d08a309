package com.lansator.queopLite.dto;

/**
 * Answer to one open question (table respuestaAbierta); the field names are the JSON keys of the upload.
 */
public class RespuestaPreguntaAbiertaDTO {

    private int idPregunta;
    private String respuesta = "";

    public int getIdPregunta() {
        return idPregunta;
    }

    public void setIdPregunta(int idPregunta) {
        this.idPregunta = idPregunta;
    }

    public String getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    /**
     * Two answers are the same when they answer the same question, so a list holds one per question.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RespuestaPreguntaAbiertaDTO && ((RespuestaPreguntaAbiertaDTO) o).idPregunta == idPregunta;
    }

    @Override
    public int hashCode() {
        return idPregunta;
    }
}
