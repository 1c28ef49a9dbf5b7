/*
 * Pairs a company id with its logo string. Both fields are nullable and can only be changed
 * through their setters.
 */
package com.elvarex.LACMundoAnimalAPI.model;

public class EmpresaLogo {

 
	    Integer empresaId;
	    String logo;

	    public Integer getEmpresaId() { return empresaId; }
	    public void setEmpresaId(Integer empresaId) { this.empresaId = empresaId; }

	    public String getLogo() { return logo; }
	    public void setLogo(String logo) { this.logo = logo; }

}
