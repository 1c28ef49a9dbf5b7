/*
 * Holds a single access string behind a getter and setter.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class Acceso {

    String acceso;

    public String getAcceso() {
        return acceso;
    }

    public void setAcceso(String acceso) {
        this.acceso = acceso;
    }

}
