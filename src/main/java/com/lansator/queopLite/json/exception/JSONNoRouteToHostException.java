/*
 * Checked exception readJSON throws for transport failures other than timeouts.
 */
package com.lansator.queopLite.json.exception;

public class JSONNoRouteToHostException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONNoRouteToHostException(String msj) {
        super(msj);
    }
}
