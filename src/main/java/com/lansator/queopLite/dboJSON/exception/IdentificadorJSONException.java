package com.lansator.queopLite.dboJSON.exception;

/**
 * The device identifier call failed; the message is the text shown to the user.
 */
public class IdentificadorJSONException extends Exception {

    private static final long serialVersionUID = 1L;

    public IdentificadorJSONException(String msj) {
        super(msj);
    }
}
