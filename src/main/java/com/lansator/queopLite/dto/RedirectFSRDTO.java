/*
 * Holds a button id, a url and a token, which default to 0 and empty strings. clone reads the
 * three fields directly and sets them on a new instance.
 */
package com.lansator.queopLite.dto;

public class RedirectFSRDTO {
	private int id_boton = 0;
	private String url = "";
	private String token = "";

	public RedirectFSRDTO clone(){
		RedirectFSRDTO fsrDTO = new RedirectFSRDTO();
		fsrDTO.setId_boton(this.id_boton);
		fsrDTO.setUrl(this.url);
		fsrDTO.setToken(this.token);
		return fsrDTO;
	}

	public int getId_boton() {
		return id_boton;
	}

	public String getUrl() {
		return url;
	}

	public String getToken() {
		return token;
	}

	public void setId_boton(int id_boton) {
		this.id_boton = id_boton;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
