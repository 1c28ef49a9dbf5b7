/*
 * Lists customers together with their municipality, department and salesperson names, filtered and
 * paged according to the request. It follows the same flow as the product listing: it connects
 * through Aplicacion.conetarDB, runs one select between begin and commit, and maps each row into a
 * Cliente. Any failure is reported as text under "error", which stays empty on success.
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion.venta;

import com.elvarex.LACMundoAnimalAPI.aplicacion.Aplicacion;
import com.elvarex.LACMundoAnimalAPI.model.Cliente;
import com.elvarex.LACMundoAnimalAPI.request.RequestClientes;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Clientes {

    /**
     * Returns "clientes" as a list, empty when nothing matches, and the list stays null on any
     * failure. Unlike the product listing there is no company check, so the selection depends only
     * on the request filters.
     */
    public static HashMap<String, Object> listar(RequestClientes request) {

        HashMap<String, Object> resultado = new HashMap<>();
        resultado.put("error", "");
        resultado.put("clientes", null);

        String error = "";

        try {

            HashMap<String, Object> conexion = Aplicacion.conetarDB();

            // The connection result is tested in the opposite order to the product lookups, with
            // the same outcome: an error text from conetarDB takes precedence, and a missing "dbm"
            // counts as a failed connection.
            if (conexion.get("error").toString().isEmpty()) {

                if (conexion.get("dbm") != null) {

                    DBManager dbm = (DBManager) conexion.get("dbm");

                    try {

                        // The select runs inside begin/commit, and each failure path below
                        // attempts a rollback.
                        dbm.doQueryUpdate("begin;");

                        // Inner joins to municipality, department and salesperson mean a client
                        // missing any of those links is never listed. For the NIT filter, a
                        // request value of "12-34 5" becomes "12345" and matches a stored "12345"
                        // or "1234-5".
                        List<Cliente> clientes = new ArrayList<>();

                        // The NIT is compared without dashes or spaces
                        String cquery = "select "
                                + "cliente_id,"
                                + "cliente_nombre_comercial,"
                                + "cliente_razon_social,"
                                + "cliente_nit,"
                                + "cliente_correo_electronico,"
                                + "cliente_direccion,"
                                + "cliente_bloqueado,"
                                + "cliente_limite_credito,"
                                + "cliente_dias_credito,"
                                + "municipio_geografico_descripcion,"
                                + "departamento_geografico_descripcion,"
                                + "vendedor_descripcion,"
                                + "cliente_telefono "
                                + "from sh_principal.tbl_ven_cliente "
                                + "inner join sh_principal.tbl_gen_municipio_geografico on cliente_municipio_geografico_id=municipio_geografico_id "
                                + "inner join sh_principal.tbl_gen_departamento_geografico on municipio_geografico_departamento_id=departamento_geografico_id "
                                + "inner join sh_principal.tbl_ven_vendedor on vendedor_id=cliente_vendedor_id "
                                + "where 1=1 "
                                + (request.getId() != null ? " and cliente_id =" + request.getId() : "")
                                + ((request.getSoloActivos() != null && request.getSoloActivos()) ? " and cliente_bloqueado=false" : "")
                                + ((request.getNit() != null && !request.getNit().trim().isEmpty()) ? " and replace(replace(trim(cliente_nit),'-',''),' ','')=replace(replace(trim('" + request.getNit().replace("'", "''") + "'),'-',''),' ','')" : "")
                                + ((request.getOrden() != null && !request.getOrden().isEmpty() && request.getOrden().matches(Aplicacion.ORDEN)) ? " order by " + request.getOrden() : " order by cliente_nombre_comercial")
                                + ((request.getLimite() != null) ? " limit " + request.getLimite() : "")
                                + ((request.getOffset() != null && request.getOffset().matches("\\d+")) ? " offset (" + request.getOffset() + ((request.getLimite() != null) ? " * " + request.getLimite() : "") + ")" : "");

                        // Paging works as in the product listing: offset is a page number
                        // multiplied by limite. For example, offset "1" with limite 50 skips 50
                        // rows, and a non-numeric offset is ignored.
                        ResultSet rs = dbm.doQuerySelect2(cquery);

                        while (rs.next()) {

                            Cliente cliente = new Cliente();
                            cliente.setId(rs.getInt("cliente_id"));
                            cliente.setNombreComercial(rs.getString("cliente_nombre_comercial"));
                            cliente.setRazonSocial(rs.getString("cliente_razon_social"));
                            cliente.setNit(rs.getString("cliente_nit"));
                            cliente.setCorreoElectronico(rs.getString("cliente_correo_electronico"));
                            cliente.setDireccion(rs.getString("cliente_direccion"));
                            cliente.setTelefono(rs.getString("cliente_telefono"));
                            cliente.setLimiteCredito(rs.getDouble("cliente_limite_credito"));
                            cliente.setBloqueado(rs.getBoolean("cliente_bloqueado"));
                            // A null credit limit or null credit days comes back as 0 from the
                            // JDBC getters, so the model cannot tell a missing value from zero.
                            cliente.setDiasCredito(rs.getInt("cliente_dias_credito"));
                            cliente.setMunicipio(rs.getString("municipio_geografico_descripcion"));
                            cliente.setDepartamento(rs.getString("departamento_geografico_descripcion"));
                            cliente.setVendedor(rs.getString("vendedor_descripcion"));

                            clientes.add(cliente);
                        }

                        resultado.put("clientes", clientes);

                        // The commit runs only after all rows are mapped, so a failure while
                        // reading rows takes the rollback path instead.
                        dbm.doQueryUpdate("commit;");
                        dbm.getConexion().close();

                    } catch (SQLException ex) {

                        // The SQL message is returned as the error. If the rollback also fails,
                        // its message is appended after a space.
                        System.out.println(ex.toString());
                        error = ex.toString();

                        try {
                            dbm.doQueryUpdate("rollback;");
                        } catch (SQLException ex1) {
                            error += " " + ex1.toString();
                        }

                    } catch (Exception ex) {

                        // Non-SQL failures inside the transaction are reported and rolled back the
                        // same way.
                        System.out.println(ex.toString());
                        error = ex.toString();

                        try {
                            dbm.doQueryUpdate("rollback;");
                        } catch (SQLException ex1) {
                            error += " " + ex1.toString();
                        }
                    }
                    dbm.getConexion().close();
                } else {
                    // A connection map without "dbm" is reported with this fixed message even when
                    // it carries no error text.
                    error = "Error al intentar conectar.";
                }
            } else {

                // The message from conetarDB is passed to the caller unchanged.
                System.out.println(conexion.get("error").toString());
                error = conexion.get("error").toString();
            }

        } catch (Exception ex) {
            System.out.println(ex.toString());
            error = ex.toString();
        }

        // The error text holds whichever failure was recorded, and stays empty when the listing
        // succeeded.
        resultado.put("error", error);

        return resultado;
    }

}
