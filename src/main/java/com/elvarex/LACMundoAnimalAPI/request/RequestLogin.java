/*
 * Request body with login credentials and the calling device's uid, platform and description text,
 * stored as given.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

public class RequestLogin implements Serializable {

    String usuario;
    String contrasenia;
    /**
     * uid and plataforma share their names and types with fields of DispositivoPush but have no
     * link to it, so any copying between the two classes is left to the caller.
     */
    String uid;
    String plataforma;
    String dispositivoInformacion;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getContrasenia() {
        return contrasenia;
    }

    public void setContrasenia(String contrasenia) {
        this.contrasenia = contrasenia;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPlataforma() {
        return plataforma;
    }

    public void setPlataforma(String plataforma) {
        this.plataforma = plataforma;
    }

    public String getDispositivoInformacion() {
        return dispositivoInformacion;
    }

    public void setDispositivoInformacion(String dispositivoInformacion) {
        this.dispositivoInformacion = dispositivoInformacion;
    }
}
