/*
 * Checked exception carrying only a message; listed in readJSON's throws clause.
 */
package com.lansator.queopLite.json.exception;

public class JSONClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONClientException(String msj) {
        super(msj);
    }
}
