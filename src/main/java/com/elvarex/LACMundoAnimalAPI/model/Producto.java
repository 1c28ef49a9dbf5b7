/*
 * Data holder for one product, with accessors only and no rule linking its fields.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class Producto {

    Integer id;
    String codigo;
    String descripcion;
    String proveedor;
    String especie;
    String especificacion;
    Double precio;
    /**
     * bien and servicio are separate Boolean flags. Nothing here stops both, or neither, from
     * being true, so code reading them must not assume that exactly one is set.
     */
    Boolean bien;
    Boolean servicio;
    String barra;
    /**
     * manejaExistencia and existencia are independent: existencia is stored whatever the flag
     * says, and it is null while unset.
     */
    Boolean manejaExistencia;
    /**
     * Every flag is a Boolean wrapper and can be null as well as true or false. Using a getter
     * directly in an if throws a NullPointerException when the value is null.
     */
    Boolean precioEditable;
    Double existencia;
    Boolean bloqueado;
    /**
     * tieneImagen is only a stored flag; this class does not check whether any image exists.
     */
    Boolean tieneImagen;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getProveedor() {
        return proveedor;
    }

    public void setProveedor(String proveedor) {
        this.proveedor = proveedor;
    }

    public String getEspecie() {
        return especie;
    }

    public void setEspecie(String especie) {
        this.especie = especie;
    }

    public String getEspecificacion() {
        return especificacion;
    }

    public void setEspecificacion(String especificacion) {
        this.especificacion = especificacion;
    }

    public Double getPrecio() {
        return precio;
    }

    public void setPrecio(Double precio) {
        this.precio = precio;
    }

    public Boolean getBien() {
        return bien;
    }

    public void setBien(Boolean bien) {
        this.bien = bien;
    }

    public Boolean getServicio() {
        return servicio;
    }

    public void setServicio(Boolean servicio) {
        this.servicio = servicio;
    }

    public String getBarra() {
        return barra;
    }

    public void setBarra(String barra) {
        this.barra = barra;
    }

    public Boolean getManejaExistencia() {
        return manejaExistencia;
    }

    public void setManejaExistencia(Boolean manejaExistencia) {
        this.manejaExistencia = manejaExistencia;
    }

    public Boolean getPrecioEditable() {
        return precioEditable;
    }

    public void setPrecioEditable(Boolean precioEditable) {
        this.precioEditable = precioEditable;
    }

    public Double getExistencia() {
        return existencia;
    }

    public void setExistencia(Double existencia) {
        this.existencia = existencia;
    }

    public Boolean getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(Boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public Boolean getTieneImagen() {
        return tieneImagen;
    }

    public void setTieneImagen(Boolean tieneImagen) {
        this.tieneImagen = tieneImagen;
    }
}
