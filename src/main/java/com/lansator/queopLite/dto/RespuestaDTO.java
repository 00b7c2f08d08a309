/*
 * Collects one submitted survey answer: ids, location, comment, medium, timestamp, terms value,
 * lists of open-question and survey-question answers, optional DC and NPS answers, a base64
 * signature and multiple-choice answers. The constructor stamps fechaRespuesta with the current
 * time. The three IQ methods turn the survey-question answers into a 0 to 10 average, each with
 * its own mapping from answer code to points, and return -1 when the list is empty.
 */
package com.lansator.queopLite.dto;

import android.util.Log;

import com.lansator.queopLite.Constantes;

import java.util.ArrayList;
import java.util.Calendar;

public class RespuestaDTO {

	private int idRespuesta;
	private int idInstancia;
	private int idRespuestaServidor;
	private int idAsignacion;
	private int idEncuesta;
	private double latitud;
	private double longitud;
	private String comentario=null;
	/**
	 * medio takes the value of Constantes.medio when the object is built.
	 */
	private String medio= Constantes.medio;
	private Calendar fechaRespuesta;
	private int tipoComentario;
	private int terminos;
	/**
	 * Both answer lists start empty, so the IQ methods can call size() on a fresh object; a null
	 * set through the setter would make them throw.
	 */
	private ArrayList<RespuestaPreguntaAbiertaDTO> rPreguntasAbiertas = new ArrayList<RespuestaPreguntaAbiertaDTO>();
	private ArrayList<RespuestaPreguntaEncuestaDTO> rPreguntasEncuestas = new ArrayList<RespuestaPreguntaEncuestaDTO>();
	private RespuestaDcDTO respuestaDc;
	private RespuestaNpsDTO respuestaNps;
	private String firmaBase64;
	/**
	 * No initializer, so this list is null until set, unlike the two lists above.
	 */
	private ArrayList<RespuestaPreguntaMultiple> respuestaPreguntaMultiple;
	public RespuestaDTO() {
		// Calendar.getInstance gives the current time in the default time zone, so the answer time
		// is the creation time unless setFechaRespuesta replaces it.
		fechaRespuesta = Calendar.getInstance();
	}

	public void setFirmaBase64(String firmaBase64) {
		this.firmaBase64 = firmaBase64;
	}

	public String getFirmaBase64() {
		return firmaBase64;
	}

	public int getIdRespuestaServidor() {
		return idRespuestaServidor;
	}
	public void setIdRespuestaServidor(int idRespuestaServidor) {
		this.idRespuestaServidor = idRespuestaServidor;
	}
	public RespuestaDcDTO getRespuestaDc() {
		return respuestaDc;
	}

	public void setRespuestaDc(RespuestaDcDTO respuestaDC) {
		this.respuestaDc = respuestaDC;
	}


	public RespuestaNpsDTO getRespuestaNps() {
		return respuestaNps;
	}
	public void setRespuestaNps(RespuestaNpsDTO respuestaNps) {
		this.respuestaNps = respuestaNps;
	}

	public int getIdInstancia() {
		return idInstancia;
	}
	public void setIdInstancia(int idInstancia) {
		this.idInstancia = idInstancia;
	}

	public int getIdRespuesta() {
		return idRespuesta;
	}
	public void setIdRespuesta(int idRespuesta) {
		this.idRespuesta = idRespuesta;
	}

	public ArrayList<RespuestaPreguntaAbiertaDTO> getrPreguntasAbiertas() {
		return rPreguntasAbiertas;
	}
	public void setrPreguntasAbiertas(ArrayList<RespuestaPreguntaAbiertaDTO> rPreguntasAbiertas) {
		this.rPreguntasAbiertas = rPreguntasAbiertas;
	}
	public ArrayList<RespuestaPreguntaEncuestaDTO> getrPreguntasEncuestas() {
		return rPreguntasEncuestas;
	}
	public void setrPreguntasEncuestas(ArrayList<RespuestaPreguntaEncuestaDTO> rPreguntasEncuestas) {
		this.rPreguntasEncuestas = rPreguntasEncuestas;
	}
	public int getIdAsignacion() {
		return idAsignacion;
	}
	public void setIdAsignacion(int idAsignacion) {
		this.idAsignacion = idAsignacion;
	}
	public int getIdEncuesta() {
		return idEncuesta;
	}
	public void setIdEncuesta(int idEncuesta) {
		this.idEncuesta = idEncuesta;
	}
	public Calendar getFechaRespuesta() {
		return fechaRespuesta;
	}
	public void setFechaRespuesta(Calendar fechaRespuesta) {
		this.fechaRespuesta = fechaRespuesta;
	}

	public double getLatitud() {
		return latitud;
	}
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
	public double getLongitud() {
		return longitud;
	}
	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getComentario() {
		return comentario;
	}
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}
	public int getTipoComentario() {
		return tipoComentario;
	}
	public void setTipoComentario(int tipoComentario) {
		this.tipoComentario = tipoComentario;
	}
	public String getMedio() {
		return medio;
	}
	public void setMedio(String medio) {
		this.medio = medio;
	}
	public int getTerminos() {
		return terminos;
	}
	public void setTerminos(int terminos) {
		this.terminos = terminos;
	}
	public ArrayList<RespuestaPreguntaMultiple> getRespuestaPreguntaMultiple() {
		return respuestaPreguntaMultiple;
	}
	public void setRespuestaPreguntaMultiple(ArrayList<RespuestaPreguntaMultiple> respuestaPreguntaMultiple) {
		this.respuestaPreguntaMultiple = respuestaPreguntaMultiple;
	}
	/**
	 * Maps codes 1 and 2 to 0 points, 3 to 5, 4 to 10 and any other code to 0, then averages over
	 * all answers, logging each step with Log.w. Example: answers 4, 3 and 1 give (10+5+0)/3 =
	 * 5.0.
	 */
	public double getIQ4CaritasAcido(){
		double res=-1;
		int value;
		Log.w("IQAcido", "respuestas: "+rPreguntasEncuestas.size());
		if(rPreguntasEncuestas.size()>0){
			int suma=0;
			for(int i=0;i<rPreguntasEncuestas.size();i++){
				Log.w("IQAcido", "Respuesta "+i+": "+rPreguntasEncuestas.get(i).getRespuesta());
				switch (rPreguntasEncuestas.get(i).getRespuesta()) {
					case 1:
						value = 0;
						break;
					case 2:
						value = 0;
						break;
					case 3:
						value = 5;
						break;
					case 4:
						value = 10;
						break;
					default:
						value = 0;
						break;
				}
				Log.w("IQAcido", "Valor: "+value);
				suma = suma + value;
			}
			// Casting the count to double keeps the division from truncating; for example, a sum
			// of 15 over 2 answers gives 7.5, not 7.
			res=(suma)/((double)rPreguntasEncuestas.size());
		}
		return res;
	}
	/**
	 * Maps 0 to 0 points, 1 to 5 and 2 to 10; other codes score 0 but still count in the divisor.
	 * Example: answers 2, 2, 1 and 0 give 25/4 = 6.25.
	 */
	public double getIQ(){
		double res=-1;
		int value;
		if(rPreguntasEncuestas.size()>0){
			int suma=0;
			for(int i=0;i<rPreguntasEncuestas.size();i++){
				switch (rPreguntasEncuestas.get(i).getRespuesta()) {
					case 0:
						value = 0;
						break;
					case 1:
						value = 5;
						break;
					case 2:
						value = 10;
						break;
					default:
						value = 0;
						break;
				}
				suma = suma + value;
			}
			res=(suma)/((double)rPreguntasEncuestas.size());
		}
		return res;
	}
	/**
	 * Maps 5 to 5 points and 6 or 7 to 10; any other code, including 1 to 4, scores 0. Example:
	 * answers 7, 5 and 3 give 15/3 = 5.0.
	 */
	public double getIQ7Caritas(){
		double res=-1;
		int value;
		if(rPreguntasEncuestas.size()>0){
			int suma=0;
			for(int i=0;i < rPreguntasEncuestas.size();i++) {
				switch (rPreguntasEncuestas.get(i).getRespuesta()) {
					case 5:
						value = 5;
						break;
					case 6:
					case 7:
						value = 10;
						break;
					default:
						value = 0;
						break;
				}
				suma = suma + value;
			}
			res=(suma)/((double)rPreguntasEncuestas.size());
		}
		return res;
	}
}
