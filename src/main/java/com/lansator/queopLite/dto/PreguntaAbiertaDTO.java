/*
 * Describes an open-ended question: its text, HTML, length limits, type, order, an itemsPAI string
 * and a group of mandatory flags split by comment kind and by NPS group.
 * isObligatorio(TipoComentario, boolean) combines the general flag with the flag for the given
 * comment kind, and the one-argument overload passes activado as true. clone copies every field
 * into a new instance, so a caller can change the copy without touching the source.
 */
package com.lansator.queopLite.dto;

import com.lansator.queopLite.TipoComentario;

public class PreguntaAbiertaDTO{
	private int idPregunta;
	private String pregunta="";
	private int largoMaximo;
	private boolean obligatorio=false;
	private boolean obligatorioFelicitacion=false;
	private boolean obligatorioSugerencia=false;
	private boolean obligatorioReclamo=false;
	/**
	 * The three NPS flags are stored, exposed and copied by clone, but
	 * isObligatorio(TipoComentario, ...) does not read them; only Felicitacion, Sugerencia and
	 * Reclamo add a kind-specific flag.
	 */
	private boolean obligatorioDetNps=false;
	private boolean obligatorioNeuNps=false;
	private boolean obligatorioProNps=false;
	private int orden;
	private String html="";
	private int tipoPregunta;
	private boolean validar = false;
	private int largoMinimo;
	private boolean campoInicial=false;
	/**
	 * No initializer, so itemsPAI is null by default, unlike pregunta and html, which start empty.
	 */
	private String itemsPAI;
	
	public int getLargoMinimo() {
		return largoMinimo;
	}

	public void setLargoMinimo(int largoMinimo) {
		this.largoMinimo = largoMinimo;
	}

	public boolean isValidar() {
		return validar;
	}

	public void setValidar(boolean validar) {
		this.validar = validar;
	}

	public int getTipoPregunta() {
		return tipoPregunta;
	}

	public void setTipoPregunta(int tipoPregunta) {
		this.tipoPregunta = tipoPregunta;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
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

	public int getLargoMaximo() {
		return largoMaximo;
	}

	public void setLargoMaximo(int largoMaximo) {
		this.largoMaximo = largoMaximo;
	}

    /**
     * Returns true when the general flag counts and is set, or when the flag for the given kind is
     * set. Example: with obligatorio true and obligatorioReclamo false, Reclamo with activado
     * false gives false, and with activado true gives true.
     */
    public boolean isObligatorio(TipoComentario tipoComentario,boolean activado) {
		boolean res = false;
		// When activado is false the general flag is ignored, so only a kind-specific flag can
		// make the result true.
		if(activado) res = this.obligatorio;
		// A switch on a null tipoComentario throws NullPointerException.
		switch (tipoComentario) {
			case Felicitacion:
				if(res || this.obligatorioFelicitacion)
					res = true;
				break;
			case Sugerencia:
				if(res || this.obligatorioSugerencia)
					res = true;
				break;
			case Reclamo:
				if(res || this.obligatorioReclamo)
					res = true;
				break;
			// Constants other than the three listed keep res as set above: the general flag when
			// activado is true, otherwise false.
			default:
		}
		return res;
	}

	/**
	 * A shortcut that always lets the general obligatorio flag count.
	 */
	public boolean isObligatorio(TipoComentario tipoComentario) {
		return isObligatorio(tipoComentario,true);
	}

	public boolean isObligatorioFelicitacion() {
		return obligatorioFelicitacion;
	}
	
	public void setObligatorioFelicitacion(boolean obligatorioFelicitacion) {
		this.obligatorioFelicitacion = obligatorioFelicitacion;
	}
	
	public boolean isObligatorioSugerencia() {
		return obligatorioSugerencia;
	}
	
	public void setObligatorioSugerencia(boolean obligatorioSugerencia) {
		this.obligatorioSugerencia = obligatorioSugerencia;
	}
	
	public boolean isObligatorioReclamo() {
		return obligatorioReclamo;
	}
	
	public void setObligatorioReclamo(boolean obligatorioReclamo) {
		this.obligatorioReclamo = obligatorioReclamo;
	}

	
	public boolean isObligatorio() {
		return obligatorio;
	}
	
	public void setObligatorio(boolean obligatorio) {
		this.obligatorio = obligatorio;
	}

	public boolean isObligatorioDetNps() {
		return obligatorioDetNps;
	}

	public void setObligatorioDetNps(boolean obligatorioDetNps) {
		this.obligatorioDetNps = obligatorioDetNps;
	}

	public boolean isObligatorioNeuNps() {
		return obligatorioNeuNps;
	}

	public void setObligatorioNeuNps(boolean obligatorioNeuNps) {
		this.obligatorioNeuNps = obligatorioNeuNps;
	}

	public boolean isObligatorioProNps() {
		return obligatorioProNps;
	}

	public void setObligatorioProNps(boolean obligatorioProNps) {
		this.obligatorioProNps = obligatorioProNps;
	}

	public String getItemsPAI() {
		return itemsPAI;
	}

	public void setItemsPAI(String itemsPAI) { this.itemsPAI = itemsPAI; }

	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

	public boolean isCampoInicial() {
		return campoInicial;
	}

	public void setCampoInicial(boolean campoInicial) {
		this.campoInicial = campoInicial;
	}

	/**
	 * Copies field by field. Strings are shared references, which is harmless since they are
	 * immutable.
	 */
	public PreguntaAbiertaDTO clone() {
		PreguntaAbiertaDTO paDTO = new PreguntaAbiertaDTO();
		paDTO.setIdPregunta(this.getIdPregunta());
		paDTO.setPregunta(this.getPregunta());
		paDTO.setLargoMaximo(this.getLargoMaximo());
		paDTO.setObligatorio(this.isObligatorio());
		paDTO.setObligatorioFelicitacion(this.isObligatorioFelicitacion());
		paDTO.setObligatorioSugerencia(this.isObligatorioSugerencia());
		paDTO.setObligatorioReclamo(this.isObligatorioReclamo());
		paDTO.setObligatorioDetNps(this.isObligatorioDetNps());
		paDTO.setObligatorioNeuNps(this.isObligatorioNeuNps());
		paDTO.setObligatorioProNps(this.isObligatorioProNps());
		paDTO.setOrden(this.getOrden());
		paDTO.setHtml(this.getHtml());
		paDTO.setTipoPregunta(this.getTipoPregunta());
		paDTO.setValidar(this.isValidar());
		paDTO.setLargoMinimo(this.getLargoMinimo());
		paDTO.setCampoInicial(this.isCampoInicial());
		// itemsPAI may be null; it is copied as is.
		paDTO.setItemsPAI(this.getItemsPAI());
		return paDTO;
	}
}
