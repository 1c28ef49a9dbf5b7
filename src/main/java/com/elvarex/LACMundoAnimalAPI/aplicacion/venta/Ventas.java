/*
 * Lists the sales of one company together with each sale's pending balance, using the same
 * connection, transaction and error-map pattern as Transportes.listar. Inside the transaction it
 * first asks Aplicacion.validarEmpresaUsuario whether the session user may use the requested
 * company, and stops early with that message if not. Otherwise it joins sales, clients and the
 * rows of sh_principal.fn_ven_saldo_ventas(0,0). It applies the request's filters and paging and
 * maps each row to a Venta under "ventas".
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion.venta;

import com.elvarex.LACMundoAnimalAPI.aplicacion.Aplicacion;
import com.elvarex.LACMundoAnimalAPI.model.Venta;
import com.elvarex.LACMundoAnimalAPI.request.RequestVentas;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Ventas {

    public static HashMap<String, Object> listar(RequestVentas request) {
        HashMap<String, Object> resultado = new HashMap<>();
        resultado.put("error", "");
        resultado.put("ventas", null);
        String error = "";
        try {
            HashMap<String, Object> conexion = Aplicacion.conetarDB();
            // The checks run in order: a connection error message first, then a missing manager,
            // and only then the query.
            if (!conexion.get("error").toString().isEmpty()) {
                System.out.println(conexion.get("error").toString());
                error = conexion.get("error").toString();
            } else if (conexion.get("dbm") == null) {
                error = "Error al intentar conectar.";
            } else {
                DBManager dbm = (DBManager) conexion.get("dbm");
                try {
                    dbm.doQueryUpdate("begin;");
                    // A non-empty string means the user may not act on this company. The check
                    // runs inside the open transaction and before any sales are read.
                    String errorEmpresa = Aplicacion.validarEmpresaUsuario(dbm, request.getUsuarioSesionId(), request.getEmpresaId());
                    if (!errorEmpresa.isEmpty()) {
                        // This early return skips the close at the end of the method, so it rolls
                        // back and closes the connection itself. "ventas" stays null.
                        dbm.doQueryUpdate("rollback;");
                        dbm.getConexion().close();
                        resultado.put("error", errorEmpresa);
                        return resultado;
                    }
                    List<Venta> ventas = new ArrayList<>();
                    // orden y offset se concatenan al SQL: solo se aceptan columnas simples y numeros
                    String cquery = "select  venta_id,"
                            + "venta_serie,"
                            + "venta_numero,"
                            + "to_char(venta_fecha,'DD/MM/YYYY') as fecha,"
                            + "venta_total,"
                            + "rsaldo as saldo "
                            + "FROM sh_principal.tbl_ven_venta  "
                            + "inner join sh_principal.tbl_ven_cliente on cliente_id=venta_cliente_id  "
                            + "inner join sh_principal.fn_ven_saldo_ventas(0,0) on venta_id=rventa_id "
                            + "where 1=1 "
                            + " and venta_empresa_id=" + Aplicacion.empresaActiva(request.getEmpresaId())
                            + ((request.getId() != null) ? " and venta_id =" + request.getId() : "")
                            + ((request.getSoloConSaldo() != null && request.getSoloConSaldo()) ? " and rsaldo<>0" : "")
                            + ((request.getSoloActivas() != null && request.getSoloActivas()) ? " and venta_anulada=false" : "")
                            + ((request.getClienteId() != null) ? " and cliente_id =" + request.getClienteId() : "")
                            + ((request.getOrden() != null && !request.getOrden().isEmpty() && request.getOrden().matches(Aplicacion.ORDEN)) ? " order by " + request.getOrden() : " order by venta_fecha desc")
                            + ((request.getLimite() != null) ? " limit " + request.getLimite() : "")
                            + ((request.getOffset() != null && request.getOffset().matches("\\d+")) ? " offset (" + request.getOffset() + ((request.getLimite() != null) ? " * " + request.getLimite() : "") + ")" : "");
                    // Both joins are inner joins, so a sale with no client row, or no row from
                    // fn_ven_saldo_ventas(0,0), never appears. soloConSaldo keeps rsaldo<>0, which
                    // includes negative balances. fecha is text in DD/MM/YYYY, but the default
                    // order uses the raw venta_fecha column, newest first. Example: with limite 10
                    // and offset "0" the SQL ends "limit 10 offset (0 * 10)", which is the first
                    // page.
                    ResultSet rs = dbm.doQuerySelect2(cquery);
                    while (rs.next()) {
                        Venta venta = new Venta();
                        venta.setId(rs.getInt("venta_id"));
                        venta.setSerie(rs.getString("venta_serie"));
                        // Read as a long, while the id is read as an int.
                        venta.setNumero(rs.getLong("venta_numero"));
                        venta.setFecha(rs.getString("fecha"));
                        venta.setTotal(rs.getDouble("venta_total"));
                        venta.setSaldo(rs.getDouble("saldo"));
                        ventas.add(venta);
                    }
                    resultado.put("ventas", ventas);
                    dbm.doQueryUpdate("commit;");
                    dbm.getConexion().close();
                } catch (SQLException ex) {
                    System.out.println(ex.toString());
                    error = ex.toString();
                    try {
                        // A failed rollback is appended to the first error, so both messages reach
                        // the caller.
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
                // Reached after success and after caught errors, so the connection is closed on
                // every path except the early return above.
                dbm.getConexion().close();
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            error = ex.toString();
        }
        resultado.put("error", error);
        return resultado;
    }

}
