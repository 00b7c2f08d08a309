/*
 * Holds an image string and a long id_respuesta; the constructor starts them at an empty string
 * and -1, so an unset object has id_respuesta == -1.
 */
package com.lansator.queopLite.dto;

public class FirmaDTO {

    private String imagen;
    private long id_respuesta;

    public FirmaDTO(){
        imagen = "";
        id_respuesta = -1;
    }

    public long getId_respuesta() {
        return id_respuesta;
    }

    public void setId_respuesta(long id_respuesta) {
        this.id_respuesta = id_respuesta;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }
}
