/*
 * Data holder for one order line, storing each value exactly as set.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class PedidoDetalle {

    /**
     * All the numbers are wrapper types, so a field that was never set stays null, and unboxing it
     * in arithmetic throws a NullPointerException.
     */
    Integer productoId;
    Double cantidad;
    Double precio;
    Double descuentoPorcentaje;
    Double descuentoMonto;
    /**
     * No arithmetic happens here. total is not derived from cantidad, precio, descuentoPorcentaje
     * or descuentoMonto, and the two discount fields are not kept consistent with each other, so
     * whoever fills a line must set all of them.
     */
    Double total;
    /**
     * productoCodigo and productoDescripcion sit beside productoId with no lookup behind them, so
     * they hold whatever text was set.
     */
    String productoCodigo;
    String productoDescripcion;

    public Integer getProductoId() {
        return productoId;
    }

    public void setProductoId(Integer productoId) {
        this.productoId = productoId;
    }

    public Double getCantidad() {
        return cantidad;
    }

    public void setCantidad(Double cantidad) {
        this.cantidad = cantidad;
    }

    public Double getPrecio() {
        return precio;
    }

    public void setPrecio(Double precio) {
        this.precio = precio;
    }

    public Double getDescuentoPorcentaje() {
        return descuentoPorcentaje;
    }

    public void setDescuentoPorcentaje(Double descuentoPorcentaje) {
        this.descuentoPorcentaje = descuentoPorcentaje;
    }

    public Double getDescuentoMonto() {
        return descuentoMonto;
    }

    public void setDescuentoMonto(Double descuentoMonto) {
        this.descuentoMonto = descuentoMonto;
    }

    public Double getTotal() {
        return total;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public String getProductoCodigo() {
        return productoCodigo;
    }

    public void setProductoCodigo(String productoCodigo) {
        this.productoCodigo = productoCodigo;
    }

    public String getProductoDescripcion() {
        return productoDescripcion;
    }

    public void setProductoDescripcion(String productoDescripcion) {
        this.productoDescripcion = productoDescripcion;
    }
}
