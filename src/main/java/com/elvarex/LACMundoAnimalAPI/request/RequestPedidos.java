/*
 * Request body holding order list filters and paging values, stored as given.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

public class RequestPedidos implements Serializable {

    Integer id;
    Integer usuarioId;
    /**
     * usuarioId and usuarioSesionId are separate fields with nothing here relating them, so either
     * may be null or differ from the other.
     */
    Integer usuarioSesionId;
    Integer empresaId;
    /**
     * The three solo flags are independent Booleans, and each can be null. Nothing here stops more
     * than one from being true, so readers must decide how to combine them.
     */
    Boolean soloAnulados;
    Boolean soloFacturados;
    Boolean soloPendientesFacturacion;
    String orden;
    Integer limite;
    /**
     * offset is a String while limite is an Integer, the same pairing as in RequestClientes; no
     * conversion happens here.
     */
    String offset;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(Integer usuarioId) {
        this.usuarioId = usuarioId;
    }

    public Integer getUsuarioSesionId() {
        return usuarioSesionId;
    }

    public void setUsuarioSesionId(Integer usuarioSesionId) {
        this.usuarioSesionId = usuarioSesionId;
    }

    public Integer getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(Integer empresaId) {
        this.empresaId = empresaId;
    }

    public Boolean getSoloAnulados() {
        return soloAnulados;
    }

    public void setSoloAnulados(Boolean soloAnulados) {
        this.soloAnulados = soloAnulados;
    }

    public Boolean getSoloFacturados() {
        return soloFacturados;
    }

    public void setSoloFacturados(Boolean soloFacturados) {
        this.soloFacturados = soloFacturados;
    }

    public Boolean getSoloPendientesFacturacion() {
        return soloPendientesFacturacion;
    }

    public void setSoloPendientesFacturacion(Boolean soloPendientesFacturacion) {
        this.soloPendientesFacturacion = soloPendientesFacturacion;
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
