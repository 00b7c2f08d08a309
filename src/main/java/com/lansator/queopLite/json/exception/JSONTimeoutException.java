/*
 * Checked exception readJSON throws when connecting or reading times out.
 */
package com.lansator.queopLite.json.exception;

public class JSONTimeoutException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONTimeoutException(String msj) {
        super(msj);
    }
}
