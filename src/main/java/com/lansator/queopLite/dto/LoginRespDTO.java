/*
 * Holds a login result: instance and branch ids, the branch name, a list-type code and
 * screen-protector settings, all through plain getters and setters. Nothing checks that
 * tipoListado matches one of the TIPO_ constants.
 */
package com.lansator.queopLite.dto;

public class LoginRespDTO {
	/**
	 * The TIPO_ constants are consecutive codes 0 to 4 for tipoListado; a default-constructed
	 * instance reads as TIPO_NORMAL because the int field starts at 0.
	 */
	public static final int TIPO_NORMAL = 0;
	public static final int TIPO_PLANTILLA = 1;
	public static final int TIPO_PLANTILLA_3 = 2;
	public static final int TIPO_PLANTILLA_12_34 = 3;
	public static final int TIPO_PLANTILLA_6 = 4;
	private int idInstancia;
	private int idSucursal;
	private int tipoListado;
	private String sucursal="";
	/**
	 * Protector activation is kept as an int here, while ProtectorPantallaDTO uses a boolean; this
	 * class does no mapping between the two.
	 */
	private int protectorPantallaActivo;
	/**
	 * No initializer, so the key is null until set, unlike sucursal, which starts empty.
	 */
	private String claveProtectorPantalla;

	public int getIdInstancia() {
		return idInstancia;
	}

	public void setIdInstancia(int idInstancia) {
		this.idInstancia = idInstancia;
	}

	public String getSucursal() {
		return sucursal;
	}
	public void setSucursal(String sucursal) {
		this.sucursal = sucursal;
	}
	public int getTipoListado() {
		return tipoListado;
	}
	public void setTipoListado(int tipoListado) {
		this.tipoListado = tipoListado;
	}
	public int getIdSucursal() {
		return idSucursal;
	}
	public void setIdSucursal(int idSucursal) {
		this.idSucursal = idSucursal;
	}
	public int getProtectorPantallaActivo() {
		return protectorPantallaActivo;
	}
	public void setProtectorPantallaActivo(int protectorPantallaActivo) {
		this.protectorPantallaActivo = protectorPantallaActivo;
	}
	public String getClaveProtectorPantalla() {
		return claveProtectorPantalla;
	}
	public void setClaveProtectorPantalla(String claveProtectorPantalla) {
		this.claveProtectorPantalla = claveProtectorPantalla;
	}
}
