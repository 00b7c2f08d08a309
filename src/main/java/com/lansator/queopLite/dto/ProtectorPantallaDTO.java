/*
 * Holds a screen-protector key and an on/off flag; the key starts as an empty string and the flag
 * as false.
 */
package com.lansator.queopLite.dto;

public class ProtectorPantallaDTO {
	private String clave="";
	private boolean protectorActivo=false;
	public void setProtectorActivo(boolean protectorActivo) {
		this.protectorActivo = protectorActivo;
	}
	public boolean isProtectorActivo() {
		return protectorActivo;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getClave() {
		return clave;
	}
}
