/*
 * Data holder for one sale, with accessors only.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class Venta {

    Integer id;
    String serie;
    /**
     * numero is a Long while id is an Integer, so numero can hold values above Integer.MAX_VALUE.
     */
    Long numero;
    String fecha;
    Double total;
    /**
     * saldo is stored apart from total; nothing here computes it or keeps it at or below total.
     */
    Double saldo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public Long getNumero() {
        return numero;
    }

    public void setNumero(Long numero) {
        this.numero = numero;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Double getSaldo() {
        return saldo;
    }

    public void setSaldo(Double saldo) {
        this.saldo = saldo;
    }
}
