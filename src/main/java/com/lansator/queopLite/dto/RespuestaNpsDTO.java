package com.lansator.queopLite.dto;

/**
 * Answer to the NPS question: its score and the reason given.
 */
public class RespuestaNpsDTO {

    private int valor;
    private String comentario = "";

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) {
        this.valor = valor;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }
}
