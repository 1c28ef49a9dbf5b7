/*
 * Plain data holder for one client record, with a getter and a setter per field and no logic or
 * validation.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class Cliente {

    /**
     * The fields have package access, so other classes in com.elvarex.LACMundoAnimalAPI.model can
     * read and write them without the accessors. Every field is a wrapper type or a String, so
     * each one stays null until it is set.
     */
    Integer id;
    String nombreComercial;
    String razonSocial;
    String nit;
    String correoElectronico;
    String direccion;
    String telefono;
    /**
     * limiteCredito is stored exactly as given, with no range check, and nothing here ties it to
     * diasCredito or bloqueado.
     */
    Double limiteCredito;
    /**
     * bloqueado is a Boolean rather than a boolean, so its getter is named getBloqueado. JavaBeans
     * introspection accepts the is prefix only for primitive boolean, so keep get while the type
     * stays a wrapper.
     */
    Boolean bloqueado;
    Integer diasCredito;
    /**
     * municipio, departamento and vendedor are plain Strings, not references to other model
     * objects, so nothing here keeps them in step with any other record.
     */
    String municipio;
    String departamento;
    String vendedor;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNombreComercial() {
        return nombreComercial;
    }

    public void setNombreComercial(String nombreComercial) {
        this.nombreComercial = nombreComercial;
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

    public String getCorreoElectronico() {
        return correoElectronico;
    }

    public void setCorreoElectronico(String correoElectronico) {
        this.correoElectronico = correoElectronico;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public Double getLimiteCredito() {
        return limiteCredito;
    }

    public void setLimiteCredito(Double limiteCredito) {
        this.limiteCredito = limiteCredito;
    }

    public Boolean getBloqueado() {
        return bloqueado;
    }

    public void setBloqueado(Boolean bloqueado) {
        this.bloqueado = bloqueado;
    }

    public Integer getDiasCredito() {
        return diasCredito;
    }

    public void setDiasCredito(Integer diasCredito) {
        this.diasCredito = diasCredito;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getDepartamento() {
        return departamento;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }
}
