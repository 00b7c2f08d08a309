package com.lansator.queopLite.dboJSON.exception;

/**
 * A survey call failed; the message is the text shown to the user.
 */
public class EncuestaJSONException extends Exception {

    private static final long serialVersionUID = 1L;

    public EncuestaJSONException(String msj) {
        super(msj);
    }
}
