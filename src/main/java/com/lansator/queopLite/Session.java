/*
 * Keeps the device, login, survey and screen saver state for the running process in plain fields
 * with getters and setters. Activities reach it by casting their application context, as
 * ActualizaApp does. Nothing here is persisted, so every field returns to its default when the
 * process restarts.
 */
package com.lansator.queopLite;

import com.lansator.queopLite.activities.AppContext;
import com.lansator.queopLite.dto.EncuestaDTO;
import com.lansator.queopLite.dto.LoginDTO;
import com.lansator.queopLite.dto.ProtectorPantallaDTO;
import com.lansator.queopLite.dto.UsuarioDTO;

import java.net.HttpCookie;
import java.util.List;

/**
 * Process-wide state shared by the activities, which get it by casting getApplicationContext().
 * It is the manifest's application, so AppContext's kiosk start-up runs too.
 */
public class Session extends AppContext {
	
	private String marca;
	
	private String modelo;
	
	private String hashActual;
	
	/**
	 * When true, ActualizaApp hides its action bar.
	 */
	private boolean locked;
	
	private String personal;
	
	/**
	 * Is 0 until it is set; ActualizaApp sets it to 60000 on every path that returns to the survey
	 * or login screens.
	 */
	private long timeoutAlternativoUpdate = 0;
	
	/**
	 * When this is null, ActualizaApp routes to Login instead of a survey screen, and
	 * getTipoListado on it chooses which survey screen to open.
	 */
	private UsuarioDTO usuario;
	
	private EncuestaDTO encuestaActual;
	
	private LoginDTO login;
	
	private List<HttpCookie> cookies;
	
	private ProtectorPantallaDTO protectorPantalla;	
	
	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getHashActual() {
		return hashActual;
	}

	public void setHashActual(String hashActual) {
		this.hashActual = hashActual;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	
	public String getPersonal() {
		return personal;
	}
	public void setPersonal(String personal) {
		this.personal = personal;
	}

	public UsuarioDTO getUsuario() {
		return usuario;
	}

	public void setUsuario(UsuarioDTO usuario) {
		this.usuario = usuario;
	}

	public EncuestaDTO getEncuestaActual() {
		return encuestaActual;
	}

	public void setEncuestaActual(EncuestaDTO encuestaActual) {
		this.encuestaActual = encuestaActual;
	}

	public LoginDTO getLogin() {
		return login;
	}

	public void setLogin(LoginDTO login) {
		this.login = login;
	}

	public List<HttpCookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<HttpCookie> cookies) {
		this.cookies = cookies;
	}

	public long getTimeoutAlternativoUpdate() {
		return timeoutAlternativoUpdate;
	}

	public void setTimeoutAlternativoUpdate(long timeoutAlternativoUpdate) {
		this.timeoutAlternativoUpdate = timeoutAlternativoUpdate;
	}

	public void setProtectorPantalla(ProtectorPantallaDTO protectorPantalla) {
		this.protectorPantalla = protectorPantalla;
	}
	
	/**
	 * Never returns null. The first call with no value set creates a default ProtectorPantallaDTO
	 * and keeps it, so later callers share that same object until setProtectorPantalla replaces
	 * it. Setting null only makes the next call create a fresh default.
	 */
	public ProtectorPantallaDTO getProtectorPantalla(){
		if(protectorPantalla==null){
			protectorPantalla = new ProtectorPantallaDTO();
		}
		
		return protectorPantalla; 
	}
	
	
}
