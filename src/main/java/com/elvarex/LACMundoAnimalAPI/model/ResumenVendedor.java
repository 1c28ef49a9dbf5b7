/*
 * Holds three summary figures: today's order count and money totals for the day and for the month.
 * All three are wrapper types, so each stays null until set, and a caller can tell a missing
 * figure from zero.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class ResumenVendedor {

    Integer pedidosHoy;
    Double montoDia;
    Double montoMes;

    public Integer getPedidosHoy() {
        return pedidosHoy;
    }

    public void setPedidosHoy(Integer pedidosHoy) {
        this.pedidosHoy = pedidosHoy;
    }

    public Double getMontoDia() {
        return montoDia;
    }

    public void setMontoDia(Double montoDia) {
        this.montoDia = montoDia;
    }

    public Double getMontoMes() {
        return montoMes;
    }

    public void setMontoMes(Double montoMes) {
        this.montoMes = montoMes;
    }
}
