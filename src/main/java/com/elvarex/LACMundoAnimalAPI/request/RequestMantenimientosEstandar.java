/*
 * Filter and paging input used by Transportes.listar: soloActivos drops blocked rows only when it
 * is true. orden and offset reach the SQL only after that method checks them against
 * Aplicacion.ORDEN and a digits pattern.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

public class RequestMantenimientosEstandar implements Serializable {

    Boolean soloActivos;
    String orden;
    Integer limite;
    /**
     * Held as a String, so the listing code accepts it only when it is all digits. With limite 20,
     * an offset of "3" skips 60 rows.
     */
    String offset;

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

}
