/*
 * Serializable filter input for Ventas.listar: an optional sale id and client id, flags for sales
 * with a balance and for non-voided sales, paging, and the company and session user that are
 * checked before any query runs.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

public class RequestVentas implements Serializable {

    /**
     * When non-null, each id is appended to the SQL as an equality test, so a set id narrows the
     * result to one sale or to one client's sales.
     */
    Integer id;
    Integer clienteId;
    /**
     * Takes effect only when true: soloConSaldo keeps rows with rsaldo<>0, and soloActivas keeps
     * rows with venta_anulada=false.
     */
    Boolean soloConSaldo;
    Boolean soloActivas;
    String orden;
    Integer limite;
    String offset;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getClienteId() {
        return clienteId;
    }

    public void setClienteId(Integer clienteId) {
        this.clienteId = clienteId;
    }

    public Boolean getSoloConSaldo() {
        return soloConSaldo;
    }

    public void setSoloConSaldo(Boolean soloConSaldo) {
        this.soloConSaldo = soloConSaldo;
    }

    public Boolean getSoloActivas() {
        return soloActivas;
    }

    public void setSoloActivas(Boolean soloActivas) {
        this.soloActivas = soloActivas;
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

    /**
     * Declared after the paging fields but used first: Ventas.listar validates this pair before
     * building its query, and passes empresaId through Aplicacion.empresaActiva for the company
     * filter.
     */
    Integer empresaId;
    Integer usuarioSesionId;

        public Integer getEmpresaId() {
            return empresaId;
        }

        public void setEmpresaId(Integer empresaId) {
            this.empresaId = empresaId;
        }

        public Integer getUsuarioSesionId() {
            return usuarioSesionId;
        }

        public void setUsuarioSesionId(Integer usuarioSesionId) {
            this.usuarioSesionId = usuarioSesionId;
        }

}
