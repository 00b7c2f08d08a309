package com.lansator.queopLite;

/**
 * Comment type chosen in the comment box; its int code is the one stored in respuesta.tipoComentario.
 */
public enum TipoComentario {
    Ninguno, Felicitacion, Sugerencia, Reclamo;

    /**
     * Maps the stored code (0 none, 1 compliment, 2 suggestion, 3 complaint); an unknown code is Ninguno.
     */
    public static TipoComentario fromInt(int codigo) {
        if (codigo == Constantes.opcionFelicitacion) return Felicitacion;
        if (codigo == Constantes.opcionSugerencia) return Sugerencia;
        if (codigo == Constantes.opcionReclamo) return Reclamo;
        return Ninguno;
    }
}
