/*
 * Request body with a user id and the current and new password strings; it only holds them and
 * does no comparison or checking.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding or changing fields makes earlier serialized forms unreadable.
 */
public class RequestActualizarContrasena implements Serializable {

    Integer usuarioId;
    String contrasenaActual;
    String contrasenaNueva;

    public Integer getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(Integer usuarioId) {
        this.usuarioId = usuarioId;
    }

    public String getContrasenaActual() {
        return contrasenaActual;
    }

    public void setContrasenaActual(String contrasenaActual) {
        this.contrasenaActual = contrasenaActual;
    }

    public String getContrasenaNueva() {
        return contrasenaNueva;
    }

    public void setContrasenaNueva(String contrasenaNueva) {
        this.contrasenaNueva = contrasenaNueva;
    }
}
