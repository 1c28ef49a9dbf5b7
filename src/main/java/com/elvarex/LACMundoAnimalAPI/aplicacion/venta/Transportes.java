/*
 * Lists the transport records in sh_principal.tbl_ven_transporte and returns them in a map with
 * two keys, "error" and "transportes". A DBManager comes from Aplicacion.conetarDB, and a
 * begin/commit pair wraps a single select. The select is built from the request's filter and
 * paging values, and each row is mapped to a Transporte. Failures are never thrown to the caller:
 * they become text under "error", and "transportes" then stays null.
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion.venta;

import com.elvarex.LACMundoAnimalAPI.aplicacion.Aplicacion;
import com.elvarex.LACMundoAnimalAPI.model.Transporte;
import com.elvarex.LACMundoAnimalAPI.request.RequestMantenimientosEstandar;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Transportes {

    /**
     * Returns a map where an empty "error" means success. A failure in any step ends up as a
     * non-empty "error" string, and the exception is also printed to standard output.
     */
    public static HashMap<String, Object> listar(RequestMantenimientosEstandar request) {
        HashMap<String, Object> resultado = new HashMap<>();
        // Both keys are set up front, so a caller can read "error" and "transportes" even when the
        // connection fails before any query runs.
        resultado.put("error", "");
        resultado.put("transportes", null);
        String error = "";
        try {
            HashMap<String, Object> conexion = Aplicacion.conetarDB();
            // The connection map must hold a non-null "error" value. If it does not, toString
            // throws and the outer catch turns that into the error text.
            if (conexion.get("error").toString().isEmpty()) {
                if (conexion.get("dbm") != null) {
                    DBManager dbm = (DBManager) conexion.get("dbm");
                    try {
                        // The explicit begin means every later failure in this block has an open
                        // transaction to roll back in the catch clauses below.
                        dbm.doQueryUpdate("begin;");
                        List<Transporte> transportes = new ArrayList<>();
                        // orden y offset se concatenan al SQL: solo se aceptan columnas simples y numeros
                        String cquery = "select transporte_id,"
                                + "transporte_descripcion,"
                                + "transporte_bloqueado from sh_principal.tbl_ven_transporte where 1=1 "
                                + ((request.getSoloActivos() != null && request.getSoloActivos()) ? " and transporte_bloqueado=false" : "")
                                + ((request.getOrden() != null && !request.getOrden().isEmpty() && request.getOrden().matches(Aplicacion.ORDEN)) ? " order by " + request.getOrden() : " order by transporte_descripcion")
                                + ((request.getLimite() != null) ? " limit " + request.getLimite() : "")
                                + ((request.getOffset() != null && request.getOffset().matches("\\d+")) ? " offset (" + request.getOffset() + ((request.getLimite() != null) ? " * " + request.getLimite() : "") + ")" : "");
                        // Example of the paging: with limite 20 and offset "2" the SQL ends "limit
                        // 20 offset (2 * 20)", which skips 40 rows, so offset works as a page
                        // index. Without limite, offset "2" skips just 2 rows. A non-digit offset,
                        // or an orden that fails Aplicacion.ORDEN, is ignored, and the query falls
                        // back to ordering by transporte_descripcion.
                        ResultSet rs = dbm.doQuerySelect2(cquery);
                        while (rs.next()) {
                            Transporte transporte = new Transporte();
                            transporte.setId(rs.getInt("transporte_id"));
                            transporte.setDescripcion(rs.getString("transporte_descripcion"));
                            transporte.setBloqueado(rs.getBoolean("transporte_bloqueado"));
                            transportes.add(transporte);
                        }
                        resultado.put("transportes", transportes);
                        dbm.doQueryUpdate("commit;");
                        dbm.getConexion().close();
                    } catch (SQLException ex) {
                        System.out.println(ex.toString());
                        error = ex.toString();
                        try {
                            // If the rollback also fails, its message is appended, so the caller
                            // sees both errors in one string.
                            dbm.doQueryUpdate("rollback;");
                        } catch (SQLException ex1) {
                            error += " " + ex1.toString();
                        }
                    } catch (Exception ex) {
                        System.out.println(ex.toString());
                        error = ex.toString();
                        try {
                            dbm.doQueryUpdate("rollback;");
                        } catch (SQLException ex1) {
                            error += " " + ex1.toString();
                        }
                    }
                    // Runs after success and after either caught error, so the connection is
                    // released on every path that got a DBManager.
                    dbm.getConexion().close();
                } else {
                    error = "Error al intentar conectar.";
                }
            } else {
                System.out.println(conexion.get("error").toString());
                error = conexion.get("error").toString();
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            error = ex.toString();
        }
        resultado.put("error", error);
        return resultado;
    }

}
