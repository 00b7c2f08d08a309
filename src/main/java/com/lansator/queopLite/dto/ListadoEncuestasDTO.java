/*
 * Represents one row of a survey list: assignment and survey ids, a name, a hash, a personal
 * string and an order number. equals and hashCode are keyed on the hash alone, so a set or map
 * treats two rows with the same hash as one entry even when their ids differ.
 */
package com.lansator.queopLite.dto;

public class ListadoEncuestasDTO {
	private int idAsignacion;
	private int idEncuesta;
	/**
	 * The string fields start as empty strings rather than null, so equals and hashCode work on a
	 * fresh instance until setHash(null) is called.
	 */
	private String nombre="";
	private String hash="";
	private String personal="";
	private int orden;

	public int getIdAsignacion() {
		return idAsignacion;
	}

	public void setIdAsignacion(int idAsignacion) {
		this.idAsignacion = idAsignacion;
	}

	public int getOrden() {
		return orden;
	}
	public void setOrden(int orden) {
		this.orden = orden;
	}


	public String getPersonal() {
		return personal;
	}
	public void setPersonal(String personal) {
		this.personal = personal;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	public int getIdEncuesta() {
		return idEncuesta;
	}
	public void setIdEncuesta(int idEncuesta) {
		this.idEncuesta = idEncuesta;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * Equality rests on hash alone, and so does hashCode. A null hash on the argument side throws
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {
		if(o != null && o instanceof ListadoEncuestasDTO)
		{
			// equals is called on the argument's hash, so a null hash on this instance alone gives
			// false rather than an exception.
			if (((ListadoEncuestasDTO) o).getHash().equals(this.getHash())) return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A null hash maps to 0, so hashCode never throws even when equals would.
		return hash != null ? hash.hashCode() : 0;
	}

}
