/*
 * Request body holding client list filters and paging values, stored as given.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

public class RequestClientes implements Serializable {

    Integer id;
    /**
     * soloActivos is a Boolean, so it can be null as well as true or false, and readers must
     * decide what null means.
     */
    Boolean soloActivos;
    String nit;
    String orden;
    Integer limite;
    /**
     * offset is a String while limite is an Integer. This class does no conversion, so the text is
     * kept as sent.
     */
    String offset;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getSoloActivos() {
        return soloActivos;
    }

    public void setSoloActivos(Boolean soloActivos) {
        this.soloActivos = soloActivos;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public Integer getLimite() {
        return limite;
    }

    public void setLimite(Integer limite) {
        this.limite = limite;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
