package com.lansator.queopLite.dboJSON.exception;

/**
 * The answer upload failed; the message is the text shown to the user.
 */
public class SubeRespuestaJSONException extends Exception {

    private static final long serialVersionUID = 1L;

    public SubeRespuestaJSONException(String msj) {
        super(msj);
    }
}
