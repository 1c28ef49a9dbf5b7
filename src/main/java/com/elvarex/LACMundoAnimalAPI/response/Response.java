/*
 * Generic reply wrapper: a boolean error flag that defaults to false, a text message and an
 * untyped data payload that any object can fill.
 */
package com.elvarex.LACMundoAnimalAPI.response;

public class Response {

    boolean error;
    String mensaje;
    Object data;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
