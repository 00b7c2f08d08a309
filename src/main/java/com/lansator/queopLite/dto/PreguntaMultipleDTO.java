/*
 * Represents a multiple-choice question with an id, text, type, state and an array of option
 * objects. clone copies the scalar fields and builds a new array of cloned options, so changing an
 * option on the copy leaves the source untouched.
 */
package com.lansator.queopLite.dto;

public class PreguntaMultipleDTO{
	private int idPreguntaMultiple;
	private String pregunta;
	private int tipo;
	private int estado;
	/**
	 * opciones starts as null, and clone keeps a null array null.
	 */
	private OpcionPreguntaMultipleDTO[] opciones;

	public int getIdPreguntaMultiple() {
		return idPreguntaMultiple;
	}
	public void setIdPreguntaMultiple(int idPreguntaMultiple) {
		this.idPreguntaMultiple = idPreguntaMultiple;
	}
	public String getPregunta() {
		return pregunta;
	}
	public void setPregunta(String pregunta) {
		this.pregunta = pregunta;
	}
	public int getEstado() {
		return estado;
	}
	public void setEstado(int estado) {
		this.estado = estado;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public OpcionPreguntaMultipleDTO[] getOpciones() {
		return opciones;
	}
	public void setOpciones(OpcionPreguntaMultipleDTO[] opciones) {
		this.opciones = opciones;
	}
	public PreguntaMultipleDTO clone(){
		PreguntaMultipleDTO pmDTO=new PreguntaMultipleDTO();
		pmDTO.setIdPreguntaMultiple(this.getIdPreguntaMultiple());
		pmDTO.setPregunta(this.getPregunta());
		pmDTO.setEstado(this.getEstado());
		pmDTO.setTipo(this.getTipo());
		// With a null array the clone's opciones stays null; otherwise a new array of the same
		// length is filled.
		if(this.getOpciones()!=null){
			OpcionPreguntaMultipleDTO[] ops=new OpcionPreguntaMultipleDTO[this.getOpciones().length];
			for(int i=0;i<this.getOpciones().length;i++)
				ops[i]=this.getOpciones()[i].clone();
			pmDTO.setOpciones(ops);
		}
		return pmDTO;
	}
}
