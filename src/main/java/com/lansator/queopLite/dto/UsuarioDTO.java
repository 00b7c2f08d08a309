/*
 * Plain holder for a user's idInstancia, idSucursal, idUsuario, tipoListado and sucursal, with a
 * getter and setter for each; the emitters read idInstancia and idSucursal from the session's user
 * when they build their requests.
 */
package com.lansator.queopLite.dto;

public class UsuarioDTO {
    private int idInstancia;
    private int idSucursal;
    private int idUsuario;
    private int tipoListado;
    private int versionListado = 0;
    /**
     * Starts as an empty string, so getSucursal returns "" rather than null until a value is set.
     */
    private String sucursal="";
    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public int getIdInstancia() {
        return idInstancia;
    }

    public void setIdInstancia(int idInstancia) {
        this.idInstancia = idInstancia;
    }

    public int getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
    }

    public int getTipoListado() {
        return tipoListado;
    }

    public void setTipoListado(int tipoListado) {
        this.tipoListado = tipoListado;
    }

    public String getSucursal() {
        return sucursal;
    }

    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }
}
