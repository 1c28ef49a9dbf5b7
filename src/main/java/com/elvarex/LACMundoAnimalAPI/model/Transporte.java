/*
 * Data holder for one transport option: an Integer id, a description and a Boolean bloqueado flag,
 * each null until set, with plain accessors.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class Transporte {

    Integer id;
    String descripcion;
    Boolean bloqueado;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Boolean getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(Boolean bloqueado) {
        this.bloqueado = bloqueado;
    }
}
