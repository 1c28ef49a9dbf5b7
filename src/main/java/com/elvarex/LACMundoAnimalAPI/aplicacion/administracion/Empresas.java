/*
 * Reads the logo of each company whose empresa_bloqueada column is false and returns the logos in
 * a map with an "error" text and a "logos" list, instead of throwing. The static logos method gets
 * a DBManager from Aplicacion.conetarDB, runs one select ordered by empresa_id and turns each row
 * into an EmpresaLogo. It closes the connection it obtained in a finally block, and it prints each
 * exception and keeps its text as the error.
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion.administracion;

import com.elvarex.LACMundoAnimalAPI.aplicacion.Aplicacion;
import com.elvarex.LACMundoAnimalAPI.model.EmpresaLogo;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Empresas {

    /**
     * Callers should test "error" first. On success it is the empty string and "logos" is a list,
     * which is empty when no row matches. When the connection or the query fails, "logos" stays
     * null.
     */
    public static HashMap<String, Object> logos() {
        HashMap<String, Object> resultado = new HashMap<>();
        resultado.put("error", "");
        resultado.put("logos", null);
        String error = "";
        try {
            HashMap<String, Object> conexion = Aplicacion.conetarDB();
            // A null "error" entry would make toString throw a NullPointerException, and the outer
            // catch turns that into the error text.
            if (!conexion.get("error").toString().isEmpty()) {
                System.out.println(conexion.get("error").toString());
                error = conexion.get("error").toString();
            } else if (conexion.get("dbm") == null) {
                error = "Error al intentar conectar.";
            } else {
                DBManager dbm = (DBManager) conexion.get("dbm");
                try {
                    List<EmpresaLogo> logos = new ArrayList<>();
                    ResultSet rs = dbm.doQuerySelect2("select empresa_id,empresa_logo from sh_principal.tbl_gen_empresa "
                            + "where empresa_bloqueada=false order by empresa_id");
                    while (rs.next()) {
                        EmpresaLogo logo = new EmpresaLogo();
                        logo.setEmpresaId(rs.getInt("empresa_id"));
                        logo.setLogo(rs.getString("empresa_logo"));
                        logos.add(logo);
                    }
                    rs.close();
                    resultado.put("logos", logos);
                } catch (Exception ex) {
                    System.out.println(ex.toString());
                    error = ex.toString();
                } finally {
                    // If close throws, the outer catch records its text after "logos" was already
                    // set, so the result then carries both a full list and a non-empty error.
                    dbm.getConexion().close();
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            error = ex.toString();
        }
        resultado.put("error", error);
        return resultado;
    }

}
