package com.lansator.queopLite.dboJSON.exception;

/**
 * The keep-alive call failed; the message is the text shown to the user.
 */
public class KeepAliveJSONException extends Exception {

    private static final long serialVersionUID = 1L;

    public KeepAliveJSONException(String msj) {
        super(msj);
    }
}
