package com.lansator.queopLite.dto;

/**
 * Credentials sent to the server at login and kept in the Session; the field names are the JSON keys.
 */
public class LoginDTO {

    private String user;
    private String pass;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
