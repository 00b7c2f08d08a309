package com.lansator.queopLite.dboJSON.exception;

/**
 * The survey list call failed; the message is the text shown to the user.
 */
public class ListarEncuestasJSONException extends Exception {

    private static final long serialVersionUID = 1L;

    public ListarEncuestasJSONException(String msj) {
        super(msj);
    }
}
