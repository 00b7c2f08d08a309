/*
 * Checked exception thrown by readJSON when no connected network is reported.
 */
package com.lansator.queopLite.json.exception;

public class JSONNoInternetException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONNoInternetException(String msj) {
        super(msj);
    }
}
