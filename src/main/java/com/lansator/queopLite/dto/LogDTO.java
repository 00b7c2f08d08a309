package com.lansator.queopLite.dto;

import java.util.Calendar;


/**
 * A log-out record, written to table logCierre by LogDBO.guardarCierre.
 */
public class LogDTO {

    private Calendar fechaCierre;
    private String usuario;
    private String pass;

    public Calendar getFechaCierre() {
        return fechaCierre;
    }

    public void setFechaCierre(Calendar fechaCierre) {
        this.fechaCierre = fechaCierre;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
