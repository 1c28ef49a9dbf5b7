/*
 * Carries one discount percentage as a Double wrapper, so an absent value stays null rather than
 * becoming zero.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class DescuentoPorcentajeModel {


    Double descuentoPorcentaje;

    public Double getDescuentoPorcentaje() {
        return descuentoPorcentaje;
    }

    public void setDescuentoPorcentaje(Double descuentoPorcentaje) {
        this.descuentoPorcentaje = descuentoPorcentaje;
    }
}
