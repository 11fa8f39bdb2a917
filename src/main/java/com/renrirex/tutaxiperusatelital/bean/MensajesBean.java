/*
 * Holds one chat message's text and its time label as plain strings, which MensajesAdapter shows
 * in each row.
 */
package com.renrirex.tutaxiperusatelital.bean;

public class MensajesBean {
    private String mensaje;
    private String tiempo;

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }
}
