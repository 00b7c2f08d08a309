/*
 * Records one chosen option of a multiple-choice question: its own answer id, the question id and
 * the option id, held as plain int fields with getters and setters; all three read 0 until set.
 */
package com.lansator.queopLite.dto;

public class RespuestaPreguntaMultiple {

	private int idRespuestaMultiple;
	private int idPreguntaMultiple;
	private int idOpcionPreguntaMultiple;

	public int getIdRespuestaMultiple() {
		return idRespuestaMultiple;
	}

	public void setIdRespuestaMultiple(int idRespuestaMultiple) {
		this.idRespuestaMultiple = idRespuestaMultiple;
	}

	public int getIdPreguntaMultiple() {
		return idPreguntaMultiple;
	}

	public void setIdPreguntaMultiple(int idPreguntaMultiple) {
		this.idPreguntaMultiple = idPreguntaMultiple;
	}

	public int getIdOpcionPreguntaMultiple() {
		return idOpcionPreguntaMultiple;
	}

	public void setIdOpcionPreguntaMultiple(int idOpcionPreguntaMultiple) {
		this.idOpcionPreguntaMultiple = idOpcionPreguntaMultiple;
	}
}
