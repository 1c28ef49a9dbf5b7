/*
 * Serializable filter input for product listings. It holds the company and session user, flags for
 * priced, active and sale-only items, a single id, code and barcode lookups, and the same orden,
 * limite and offset paging used by RequestVentas.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

public class RequestProductos implements Serializable {

    Integer empresaId;
    /**
     * The company and session user ids travel together, as in RequestVentas, where Ventas.listar
     * checks the pair with Aplicacion.validarEmpresaUsuario before querying.
     */
    Integer usuarioSesionId;
    /**
     * Boolean wrappers. In the listar methods shown, similar flags take effect only when non-null
     * and true, so null and false behave the same there.
     */
    Boolean soloConPrecio;
    Integer id;
    Boolean soloActivos;
    Boolean soloParaVenta;
    String orden;
    Integer limite;
    /**
     * A String rather than an Integer: Ventas and Transportes accept such an offset only when it
     * matches digits, then multiply it by limite when a limit is given.
     */
    String offset;
    String codigo;
    String barra;

    public Boolean getSoloActivos() {
        return soloActivos;
    }

    public void setSoloActivos(Boolean soloActivos) {
        this.soloActivos = soloActivos;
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

    public Boolean getSoloParaVenta() {
        return soloParaVenta;
    }

    public void setSoloParaVenta(Boolean soloParaVenta) {
        this.soloParaVenta = soloParaVenta;
    }

    public String getBarra() {
        return barra;
    }

    public void setBarra(String barra) {
        this.barra = barra;
    }

    public Integer getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(Integer empresaId) {
        this.empresaId = empresaId;
    }

    public Boolean getSoloConPrecio() {
        return soloConPrecio;
    }

    public void setSoloConPrecio(Boolean soloConPrecio) {
        this.soloConPrecio = soloConPrecio;
    }

    public Integer getUsuarioSesionId() {
        return usuarioSesionId;
    }

    public void setUsuarioSesionId(Integer usuarioSesionId) {
        this.usuarioSesionId = usuarioSesionId;
    }
}
