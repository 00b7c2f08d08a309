package com.lansator.queopLite.dto;

/**
 * Version of a survey as the server reports it (getVersionEncuestaById).
 */
public class VersionEncuestaDTO {

    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
