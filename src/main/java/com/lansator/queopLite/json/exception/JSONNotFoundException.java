/*
 * Checked exception readJSON throws when the server answers with a non-200 status.
 */
package com.lansator.queopLite.json.exception;

public class JSONNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONNotFoundException(String msj) {
        super(msj);
    }
}
