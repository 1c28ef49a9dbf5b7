/*
 * Data holder for one order: its header values plus a list of PedidoDetalle lines, with no
 * calculation or checking.
 */
package com.elvarex.LACMundoAnimalAPI.model;

import java.util.List;

public class Pedido {

    Integer id;
    /**
     * registro and fecha are Strings, so no date or number format is imposed here; they hold
     * whatever text was set.
     */
    String registro;
    String fecha;
    String comentario;
    String usuario;
    /**
     * total is stored as set. Nothing here sums it from the detalle lines, so the two can disagree
     * unless the code that fills them keeps them in step.
     */
    Double total;
    /**
     * cliente is a String, not a Cliente object, so this class holds no link to that type.
     */
    String cliente;
    String clienteNit;
    String estado;
    String direccion;
    String telefono;
    String email;
    String vendedor;
    String transporte;
    /**
     * detalle is null until set, so an order with no lines may carry either null or an empty list,
     * and readers must handle both.
     */
    List<PedidoDetalle> detalle;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getClienteNit() {
        return clienteNit;
    }

    public void setClienteNit(String clienteNit) {
        this.clienteNit = clienteNit;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVendedor() {
        return vendedor;
    }

    public void setVendedor(String vendedor) {
        this.vendedor = vendedor;
    }

    public String getTransporte() {
        return transporte;
    }

    public void setTransporte(String transporte) {
        this.transporte = transporte;
    }

    public List<PedidoDetalle> getDetalle() {
        return detalle;
    }

    /**
     * The list is kept by reference, not copied, so later changes made through the caller's list
     * or through getDetalle show up in this order.
     */
    public void setDetalle(List<PedidoDetalle> detalle) {
        this.detalle = detalle;
    }
}
