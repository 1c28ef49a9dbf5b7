/*
 * Serializable bean for one notification: a type code, title, body, route, the id of a referenced
 * record, a company, registration text and a read flag. It has only getters and setters, and no
 * value is checked.
 */
package com.elvarex.LACMundoAnimalAPI.model;

import java.io.Serializable;

public class Notificacion implements Serializable {

    Integer id;
    /**
     * Kept apart from id, so one bean can carry both identifiers. The code here sets no relation
     * between them.
     */
    Integer notificacionUsuarioId;
    String tipoCodigo;
    String titulo;
    String cuerpo;
    String ruta;
    Integer referenciaId;
    Integer empresaId;
    /**
     * Stored as a String, so its format is whatever the code filling it chooses.
     */
    String registro;
    /**
     * Primitive, unlike the other fields: it starts as false and can never be null, which is why
     * its getter is named isLeida.
     */
    boolean leida;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getNotificacionUsuarioId() {
        return notificacionUsuarioId;
    }

    public void setNotificacionUsuarioId(Integer notificacionUsuarioId) {
        this.notificacionUsuarioId = notificacionUsuarioId;
    }

    public String getTipoCodigo() {
        return tipoCodigo;
    }

    public void setTipoCodigo(String tipoCodigo) {
        this.tipoCodigo = tipoCodigo;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public void setCuerpo(String cuerpo) {
        this.cuerpo = cuerpo;
    }

    public String getRuta() {
        return ruta;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public Integer getReferenciaId() {
        return referenciaId;
    }

    public void setReferenciaId(Integer referenciaId) {
        this.referenciaId = referenciaId;
    }

    public Integer getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(Integer empresaId) {
        this.empresaId = empresaId;
    }

    public String getRegistro() {
        return registro;
    }

    public void setRegistro(String registro) {
        this.registro = registro;
    }

    public boolean isLeida() {
        return leida;
    }

    public void setLeida(boolean leida) {
        this.leida = leida;
    }
}
