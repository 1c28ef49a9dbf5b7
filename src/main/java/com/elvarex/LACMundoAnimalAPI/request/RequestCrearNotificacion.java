/*
 * Serializable input bean for creating a notification. It holds the content (type code, title,
 * body, route), the referenced record by id and table name, the company, and the creating and
 * target users. Every field is nullable, and nothing is checked here.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

public class RequestCrearNotificacion implements Serializable {

    String tipoCodigo;
    String titulo;
    String cuerpo;
    String ruta;
    Integer referenciaId;
    /**
     * Goes with referenciaId to name where the referenced id lives. Notificacion carries the id
     * but has no table field.
     */
    String referenciaTabla;
    Integer empresaId;
    /**
     * Creator and destination are separate user ids. Notificacion has neither of them, only
     * notificacionUsuarioId.
     */
    Integer usuarioCreadorId;
    Integer usuarioDestinoId;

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

    public String getReferenciaTabla() {
        return referenciaTabla;
    }

    public void setReferenciaTabla(String referenciaTabla) {
        this.referenciaTabla = referenciaTabla;
    }

    public Integer getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(Integer empresaId) {
        this.empresaId = empresaId;
    }

    public Integer getUsuarioCreadorId() {
        return usuarioCreadorId;
    }

    public void setUsuarioCreadorId(Integer usuarioCreadorId) {
        this.usuarioCreadorId = usuarioCreadorId;
    }

    public Integer getUsuarioDestinoId() {
        return usuarioDestinoId;
    }

    public void setUsuarioDestinoId(Integer usuarioDestinoId) {
        this.usuarioDestinoId = usuarioDestinoId;
    }
}
