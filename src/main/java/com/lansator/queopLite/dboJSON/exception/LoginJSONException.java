package com.lansator.queopLite.dboJSON.exception;

/**
 * Login or alarm call failed; the message is the text shown to the user.
 */
public class LoginJSONException extends Exception {

    private static final long serialVersionUID = 1L;

    public LoginJSONException(String msj) {
        super(msj);
    }
}
