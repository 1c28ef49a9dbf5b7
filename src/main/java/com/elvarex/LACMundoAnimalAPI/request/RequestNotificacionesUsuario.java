/*
 * Serializable query input for a user's notifications: a numeric user id, a uid string, an
 * unread-only flag, a row limit and a single notificacionUsuarioId. All fields are wrapper types,
 * so each can be left null.
 */
package com.elvarex.LACMundoAnimalAPI.request;

import java.io.Serializable;

public class RequestNotificacionesUsuario implements Serializable {
	Integer usuarioId;
	String uid;
	Boolean soloNoLeidas;
	/**
	 * Held as an Integer. Unlike the other request beans here, this one has no offset paired with
	 * its limit.
	 */
	Integer limite;
	Integer notificacionUsuarioId;

	public Integer getUsuarioId() { return usuarioId; }
	public void setUsuarioId(Integer usuarioId){ this.usuarioId = usuarioId; }
	public String getUid() { return uid; }
	public void setUid(String uid){ this.uid = uid; }
	public Boolean getSoloNoLeidas() { return soloNoLeidas; }
	public void setSoloNoLeidas(Boolean soloNoLeidas){ this.soloNoLeidas = soloNoLeidas; }
	public Integer getLimite() { return limite; }
	public void setLimite(Integer limite){ this.limite = limite; }
	public Integer getNotificacionUsuarioId() { return notificacionUsuarioId; }
	public void setNotificacionUsuarioId(Integer notificacionUsuarioId){ this.notificacionUsuarioId = notificacionUsuarioId; }
}
