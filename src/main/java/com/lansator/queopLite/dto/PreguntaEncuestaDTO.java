/*
 * Represents a survey question entry with an id, text, a fixed flag, an order and a noAplica int;
 * clone returns a separate copy built field by field.
 */
package com.lansator.queopLite.dto;

/**
 * Equality is by idPregunta only, and so is hashCode.
 */
public class PreguntaEncuestaDTO{
	private int idPregunta;
	private String pregunta="";
	private boolean fija;
	private int orden=0;
	/**
	 * noAplica is an int that starts at 0; the class attaches no meaning to its values.
	 */
	private int noAplica=0;

	public boolean isFija() {
		return fija;
	}

	public void setFija(boolean fija) {
		this.fija = fija;
	}

	public int getIdPregunta() {
		return idPregunta;
	}

	public void setIdPregunta(int idPregunta) {
		this.idPregunta = idPregunta;
	}

	public String getPregunta() {
		return pregunta;
	}

	public void setPregunta(String pregunta) {
		this.pregunta = pregunta;
	}
	public int getOrden() {
		return orden;
	}
	public void setOrden(int orden) {
		this.orden = orden;
	}

	public int getNoAplica() {
		return noAplica;
	}

	public void setNoAplica(int noAplica) {
		this.noAplica = noAplica;
	}
	/**
	 * Text, order and flags are ignored, so two entries with the same id are equal; a null
	 * argument fails instanceof and returns false.
	 */
	public boolean equals(Object o){
		if(o instanceof PreguntaEncuestaDTO){
			PreguntaEncuestaDTO p=(PreguntaEncuestaDTO)o;
			if(idPregunta==p.idPregunta)
				return true;
		}
		return false;
	}
	/**
	 * The id itself is the hash; for example, id 42 hashes to 42.
	 */
	public int hashCode(){
		return idPregunta;
	}
	public PreguntaEncuestaDTO clone(){
		PreguntaEncuestaDTO peDTO=new PreguntaEncuestaDTO();
		peDTO.setIdPregunta(this.getIdPregunta());
		peDTO.setPregunta(this.getPregunta());
		peDTO.setFija(this.isFija());
		peDTO.setOrden(this.getOrden());
		peDTO.setNoAplica(this.getNoAplica());
		return peDTO;
	}
}
