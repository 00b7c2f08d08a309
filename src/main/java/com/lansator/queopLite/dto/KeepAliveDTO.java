/*
 * Carries one periodic status report from a device as a mutable bean: survey, assignment, instance
 * and branch ids, plus app version, device code, device model and a current-date string. Every
 * field has a plain getter and setter with no checks, so unset int fields read as 0 and unset
 * strings as null. toString writes all nine fields in declaration order, which suits logging.
 */
package com.lansator.queopLite.dto;

public class KeepAliveDTO {
    private String identificador;
    private int idEncuesta;
    private int idAsignacion;
    private int idInstancia;
    private int idSucursal;
    private String versionApp;
    private String codTablet;
    /**
     * The current date is held as a String rather than a date type, so whatever format the caller
     * sets is carried as is; nothing here parses or checks it.
     */
    private String fechaActual;
    private String modeloTablet;
    public int getIdSucursal() {
        return idSucursal;
    }

    public void setIdSucursal(int idSucursal) {
        this.idSucursal = idSucursal;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public int getIdEncuesta() {
        return idEncuesta;
    }

    public void setIdEncuesta(int idEncuesta) {
        this.idEncuesta = idEncuesta;
    }

    public int getIdInstancia() {
        return idInstancia;
    }

    public void setIdInstancia(int idInstancia) {
        this.idInstancia = idInstancia;
    }

    public int getIdAsignacion() {
        return idAsignacion;
    }

    public void setIdAsignacion(int idAsignacion) {
        this.idAsignacion = idAsignacion;
    }

    public String getCodTablet() {
        return codTablet;
    }

    public void setCodTablet(String codTablet) {
        this.codTablet = codTablet;
    }

    public String getFechaActual() {
        return fechaActual;
    }

    public void setFechaActual(String fechaActual) {
        this.fechaActual = fechaActual;
    }

    public void setModeloTablet(String modeloTablet) {
        this.modeloTablet = modeloTablet;
    }

    public String getModeloTablet() {
        return modeloTablet;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are left bare; a null string prints
        // as 'null' inside the quotes, so it looks the same as the literal text "null".
        return "KeepAliveDTO{" +
                "identificador='" + identificador + '\'' +
                ", idEncuesta=" + idEncuesta +
                ", idAsignacion=" + idAsignacion +
                ", idInstancia=" + idInstancia +
                ", idSucursal=" + idSucursal +
                ", versionApp='" + versionApp + '\'' +
                ", codTablet='" + codTablet + '\'' +
                ", fechaActual='" + fechaActual + '\'' +
                ", modeloTablet='" + modeloTablet + '\'' +
                '}';
    }
}
