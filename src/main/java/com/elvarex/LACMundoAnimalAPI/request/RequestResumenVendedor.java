/*
 * Request body with just a user id and a company id, both Integer and so null until set.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

public class RequestResumenVendedor implements Serializable {

    Integer usuarioId;
    Integer empresaId;

    public Integer getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(Integer usuarioId) {
        this.usuarioId = usuarioId;
    }

    public Integer getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(Integer empresaId) {
        this.empresaId = empresaId;
    }
}
