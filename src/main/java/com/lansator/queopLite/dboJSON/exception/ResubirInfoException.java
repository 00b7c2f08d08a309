package com.lansator.queopLite.dboJSON.exception;

/**
 * A re-upload call failed; the message is the text shown to the user.
 */
public class ResubirInfoException extends Exception {

    private static final long serialVersionUID = 1L;

    public ResubirInfoException(String msj) {
        super(msj);
    }
}
