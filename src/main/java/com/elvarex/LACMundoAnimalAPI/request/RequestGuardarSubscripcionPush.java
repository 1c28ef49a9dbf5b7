/*
 * Request body carrying a Web Push subscription together with the user and the device it belongs
 * to, stored as given.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

public class RequestGuardarSubscripcionPush implements Serializable {

    Integer usuarioId;
    String uid;
    String endpoint;
    String plataforma;
    String informacion;
    /**
     * The getter is getVersionAPP, so the bean property is versionAPP, unlike versionApp in
     * DispositivoPush. Renaming either accessor changes the property name.
     */
    String versionAPP;
    /**
     * In the Web Push format, p256dh is the client's P-256 public key and auth is its 16-byte
     * secret, both as base64url text. Here they are kept undecoded and unchecked.
     */
    String p256dh;
    String auth;

    public Integer getUsuarioId() {
        return usuarioId;
    }

    public void setUsuarioId(Integer usuarioId) {
        this.usuarioId = usuarioId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getPlataforma() {
        return plataforma;
    }

    public void setPlataforma(String plataforma) {
        this.plataforma = plataforma;
    }

    public String getInformacion() {
        return informacion;
    }

    public void setInformacion(String informacion) {
        this.informacion = informacion;
    }

    public String getVersionAPP() {
        return versionAPP;
    }

    public void setVersionAPP(String versionAPP) {
        this.versionAPP = versionAPP;
    }

    public String getP256dh() {
        return p256dh;
    }

    public void setP256dh(String p256dh) {
        this.p256dh = p256dh;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
