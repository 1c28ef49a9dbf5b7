/*
 * Data holder for one device record, with accessors only.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class DispositivoPush {

    Integer id;
    String uid;
    String plataforma;
    String informacion;
    String versionApp;
    /**
     * ultimaActualizacion is kept as a String, so no date format is imposed here; whatever was set
     * is returned unchanged.
     */
    String ultimaActualizacion;
    /**
     * pushActivo is the only primitive field, so it starts false rather than null. Its getter uses
     * the is prefix that JavaBeans allows for primitive boolean, which makes the bean property
     * name pushActivo.
     */
    boolean pushActivo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getInformacion() {
        return informacion;
    }

    public void setInformacion(String informacion) {
        this.informacion = informacion;
    }

    public String getVersionApp() {
        return versionApp;
    }

    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }

    public String getUltimaActualizacion() {
        return ultimaActualizacion;
    }

    public void setUltimaActualizacion(String ultimaActualizacion) {
        this.ultimaActualizacion = ultimaActualizacion;
    }

    public boolean isPushActivo() {
        return pushActivo;
    }

    public void setPushActivo(boolean pushActivo) {
        this.pushActivo = pushActivo;
    }
}
