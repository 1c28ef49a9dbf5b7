/*
 * Data holder for one company entry, with accessors only.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class Empresa {

    Integer id;
    String nombre;
    String abreviatura;
    String razonSocial;
    String nit;
    /**
     * predeterminada is a primitive boolean, so an unset value reads false rather than null, and
     * isPredeterminada is its JavaBeans getter. Nothing here stops several Empresa objects from
     * all being true.
     */
    boolean predeterminada;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getAbreviatura() {
        return abreviatura;
    }

    public void setAbreviatura(String abreviatura) {
        this.abreviatura = abreviatura;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public boolean isPredeterminada() {
        return predeterminada;
    }

    public void setPredeterminada(boolean predeterminada) {
        this.predeterminada = predeterminada;
    }
}
