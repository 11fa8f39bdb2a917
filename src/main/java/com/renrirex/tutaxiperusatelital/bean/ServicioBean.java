/*
 * Holds one past service as plain strings for client, date, origin, reference and cost, with no
 * parsing or validation of any field.
 */
package com.renrirex.tutaxiperusatelital.bean;

public class ServicioBean {
    private String cliente;
    private String fecha;
    private String origen;
    private String referencia;
    /**
     * Cost is text, so any currency sign or formatting stays exactly as given and no arithmetic is
     * done here.
     */
    private String costo;

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getCosto() {
        return costo;
    }

    public void setCosto(String costo) {
        this.costo = costo;
    }
}
