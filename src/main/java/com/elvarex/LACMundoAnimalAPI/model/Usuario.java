/*
 * Data holder for a user, with a token, lists of Acceso and Empresa and one empresaId, and
 * accessors only.
 */
package com.elvarex.LACMundoAnimalAPI.model;

import java.util.List;

public class Usuario {

    Integer id;
    String nombre;
    String token;
    List<Acceso> accesos;
    List<Empresa> empresas;
    /**
     * empresaId is a separate Integer that is not checked against the ids in empresas, so it can
     * name a company that is missing from that list, or it can be null.
     */
    Integer empresaId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<Acceso> getAccesos() {
        return accesos;
    }

    /**
     * Both lists are stored by reference, not copied, so changes made through the caller's list
     * are visible here.
     */
    public void setAccesos(List<Acceso> accesos) {
        this.accesos = accesos;
    }

    public List<Empresa> getEmpresas() {
        return empresas;
    }

    public void setEmpresas(List<Empresa> empresas) {
        this.empresas = empresas;
    }

    public Integer getEmpresaId() {
        return empresaId;
    }

    public void setEmpresaId(Integer empresaId) {
        this.empresaId = empresaId;
    }
}
