/*
 * Request body for creating an order: header ids, a comment, coordinates, a total and the
 * PedidoDetalle lines, all stored as given.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import com.elvarex.LACMundoAnimalAPI.model.PedidoDetalle;
import java.io.Serializable;
import java.util.List;

public class RequestPedidoGenerar implements Serializable {

    String comentario;
    /**
     * Each id is an Integer, so a missing one is null rather than 0.
     */
    Integer usuarioId;
    /**
     * total is taken as sent; nothing here checks it against the sum of the totals in detalles.
     */
    Double total;
    Integer clienteId;
    Integer transporteId;
    Integer empresaId;
    /**
     * latitud and longitud are Strings, so no numeric parsing or range check happens here.
     */
    String latitud;
    String longitud;
    /**
     * The list is kept by reference, not copied. It is named detalles here but detalle in Pedido,
     * which matters wherever property names are matched.
     */
    List<PedidoDetalle> detalles;

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public Integer getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(Integer usuarioId) {
        this.usuarioId = usuarioId;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public Integer getClienteId() {
        return clienteId;
    }

    public void setClienteId(Integer clienteId) {
        this.clienteId = clienteId;
    }

    public Integer getTransporteId() {
        return transporteId;
    }

    public void setTransporteId(Integer transporteId) {
        this.transporteId = transporteId;
    }

    public Integer getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(Integer empresaId) {
        this.empresaId = empresaId;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    public List<PedidoDetalle> getDetalles() {
        return detalles;
    }

    public void setDetalles(List<PedidoDetalle> detalles) {
        this.detalles = detalles;
    }
}
