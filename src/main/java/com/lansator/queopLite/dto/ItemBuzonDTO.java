package com.lansator.queopLite.dto;

/**
 * A comment-box item type of a survey (table buzon); imagen is Base64 text.
 */
public class ItemBuzonDTO {

    private int idEncuesta;
    private int idTipo;
    private String nomTipo;
    private String nomTipoPlural;
    private int categoria;
    private String imagen;
    private String tipoIngles;
    private String tipoPortugues;
    private int articulo;

    public int getIdEncuesta() {
        return idEncuesta;
    }

    public void setIdEncuesta(int idEncuesta) {
        this.idEncuesta = idEncuesta;
    }

    public int getIdTipo() {
        return idTipo;
    }

    public void setIdTipo(int idTipo) {
        this.idTipo = idTipo;
    }

    public String getNomTipo() {
        return nomTipo;
    }

    public void setNomTipo(String nomTipo) {
        this.nomTipo = nomTipo;
    }

    public String getNomTipoPlural() {
        return nomTipoPlural;
    }

    public void setNomTipoPlural(String nomTipoPlural) {
        this.nomTipoPlural = nomTipoPlural;
    }

    public int getCategoria() {
        return categoria;
    }

    public void setCategoria(int categoria) {
        this.categoria = categoria;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public String getTipoIngles() {
        return tipoIngles;
    }

    public void setTipoIngles(String tipoIngles) {
        this.tipoIngles = tipoIngles;
    }

    public String getTipoPortugues() {
        return tipoPortugues;
    }

    public void setTipoPortugues(String tipoPortugues) {
        this.tipoPortugues = tipoPortugues;
    }

    public int getArticulo() {
        return articulo;
    }

    public void setArticulo(int articulo) {
        this.articulo = articulo;
    }
}
