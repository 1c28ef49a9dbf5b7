/*
 * Reads the product catalogue and per-client product discounts from the database for the API
 * layer. Each public method opens its own connection through Aplicacion.conetarDB, builds SQL text
 * from the request, maps the rows into model objects and closes the connection before returning.
 * Results travel in a HashMap whose "error" entry is an empty string on success and holds the
 * message otherwise, so callers must check it before using the data entry. listar runs its reads
 * inside an explicit transaction after confirming the session user belongs to the requested
 * company; obtenerDescuento runs without a transaction and without that check.
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion.inventario;

import com.elvarex.LACMundoAnimalAPI.aplicacion.Aplicacion;
import com.elvarex.LACMundoAnimalAPI.model.DescuentoPorcentajeModel;
import com.elvarex.LACMundoAnimalAPI.model.Producto;
import com.elvarex.LACMundoAnimalAPI.request.RequestClienteProducto;
import com.elvarex.LACMundoAnimalAPI.request.RequestProductos;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Productos {

    /**
     * Returns a map with "productos" and "error". "productos" is a list, empty when nothing
     * matches, and it stays null whenever the connection, the company check or the query fails.
     * Each result row groups one product's stock rows, so a product appears once with its stock
     * summed.
     */
    public static HashMap<String, Object> listar(RequestProductos request) {

        HashMap<String, Object> resultado = new HashMap<>();
        resultado.put("error", "");
        resultado.put("productos", null);

        String error = "";

        try {

            // conetarDB reports failure through its own "error" entry rather than by throwing, so
            // both that text and a null "dbm" are checked before any query runs.
            HashMap<String, Object> conexion = Aplicacion.conetarDB();

            if (!conexion.get("error").toString().isEmpty()) {
                System.out.println(conexion.get("error").toString());
                error = conexion.get("error").toString();
            } else {
                if (conexion.get("dbm") != null) {

                    DBManager dbm = (DBManager) conexion.get("dbm");

                    try {

                        // An explicit transaction is opened so the company check and the select
                        // run together. The paths below end it with a commit or a rollback.
                        dbm.doQueryUpdate("begin;");

                        // A non-empty return means the user may not act for that company. The
                        // transaction is rolled back, the connection is closed, and the method
                        // returns early with that message and no product list.
                        String errorEmpresa = Aplicacion.validarEmpresaUsuario(dbm, request.getUsuarioSesionId(), request.getEmpresaId());

                        if (!errorEmpresa.isEmpty()) {

                            dbm.doQueryUpdate("rollback;");
                            dbm.getConexion().close();

                            resultado.put("error", errorEmpresa);
                            return resultado;
                        }

                        // The inner join on the stock function leaves out any product with no row
                        // there, and the warehouse join keeps only warehouses of the same company.
                        // existencia is therefore the sum of rcantidad over those warehouses, or
                        // over only the sale-enabled ones when soloActivos is set.
                        List<Producto> productos = new ArrayList<>();

                        // Text filters have their quotes doubled; the order clause only accepts column lists
                        String cquery = "select "
                                + "producto_id,"
                                + "producto_descripcion,"
                                + "proveedor_nombre,"
                                + "especie_producto_descripcion,"
                                + "especificacion_producto_descripcion,"
                                + "producto_precio,"
                                + "producto_bien,"
                                + "producto_servicio,"
                                + "producto_codigo,"
                                + "producto_codigo_barra,"
                                + "producto_maneja_existencia,"
                                + "producto_precio_editable,"
                                + "sum(rcantidad) as existencia,"
                                + "producto_bloqueado,"
                                + "exists(select 1 "
                                + "from sh_multimedia.tbl_inv_producto_multimedia m  "
                                + "where m.producto_id=tbl_inv_producto.producto_id "
                                + "and coalesce(m.producto_imagen,'')<>'') as tiene_imagen "
                                + "from sh_principal.tbl_inv_producto  "
                                + "inner join sh_principal.tbl_inv_proveedor on proveedor_id=producto_proveedor_id  "
                                + "inner join sh_principal.tbl_inv_especie_producto on especie_producto_id=producto_especie_id "
                                + "inner join sh_principal.tbl_inv_especificacion_producto on especificacion_producto_id=producto_especificacion_id "
                                + "inner join sh_principal.fn_inv_saldo_productos_bodega_completo() on rproducto_id=producto_id "
                                + "inner join sh_principal.tbl_gen_empresa on empresa_id=producto_empresa_id "
                                + "inner join sh_principal.tbl_inv_bodega on bodega_id=rbodega_id and bodega_empresa_id=empresa_id "
                                + "where 1=1 "
                                + " and producto_empresa_id=" + Aplicacion.empresaActiva(request.getEmpresaId())
                                + (request.getId() != null ? " and producto_id =" + request.getId() : "")
                                + ((request.getSoloActivos() != null && request.getSoloActivos()) ? " and bodega_permitida_venta" : "")
                                + ((request.getSoloParaVenta() != null && request.getSoloParaVenta()) ? " and producto_bloqueado=false" : "")
                                + ((request.getSoloConPrecio() != null && request.getSoloConPrecio()) ? " and producto_precio>0" : "")
                                + ((request.getCodigo() != null && !request.getCodigo().trim().isEmpty()) ? " and producto_codigo= '" + request.getCodigo().replace("'", "''") + "'" : "")
                                + ((request.getBarra() != null && !request.getBarra().trim().isEmpty()) ? " and producto_codigo_barra= '" + request.getBarra().replace("'", "''") + "'" : "")
                                + " group by "
                                + "producto_id,"
                                + "producto_descripcion,"
                                + "proveedor_nombre,"
                                + "especie_producto_descripcion,"
                                + "especificacion_producto_descripcion,"
                                + "producto_precio,"
                                + "producto_bien,"
                                + "producto_servicio,"
                                + "producto_codigo,"
                                + "producto_codigo_barra,"
                                + "producto_maneja_existencia,"
                                + "producto_precio_editable,"
                                + "producto_bloqueado"
                                + ((request.getOrden() != null && !request.getOrden().isEmpty() && request.getOrden().matches(Aplicacion.ORDEN)) ? " order by " + request.getOrden() : " order by producto_descripcion")
                                + ((request.getLimite() != null) ? " limit " + request.getLimite() : "")
                                + ((request.getOffset() != null && request.getOffset().matches("\\d+")) ? " offset (" + request.getOffset() + ((request.getLimite() != null) ? " * " + request.getLimite() : "") + ")" : "");

                        // Paging treats offset as a page number. With offset "2" and limite 20,
                        // the query ends in "limit 20 offset (2 * 20)" and skips 40 rows. Without
                        // limite, the offset counts rows directly, and an offset that is not all
                        // digits is dropped.
                        ResultSet rs = dbm.doQuerySelect2(cquery);

                        // Columns are read by name, so renaming an alias in the select list needs
                        // the matching change in these getters.
                        while (rs.next()) {

                            Producto producto = new Producto();

                            producto.setId(rs.getInt("producto_id"));
                            producto.setCodigo(rs.getString("producto_codigo"));
                            producto.setDescripcion(rs.getString("producto_descripcion"));
                            producto.setProveedor(rs.getString("proveedor_nombre"));
                            producto.setEspecie(rs.getString("especie_producto_descripcion"));
                            producto.setEspecificacion(rs.getString("especificacion_producto_descripcion"));
                            producto.setPrecio(rs.getDouble("producto_precio"));
                            producto.setBien(rs.getBoolean("producto_bien"));
                            producto.setServicio(rs.getBoolean("producto_servicio"));
                            producto.setBarra(rs.getString("producto_codigo_barra"));
                            producto.setManejaExistencia(rs.getBoolean("producto_maneja_existencia"));
                            producto.setPrecioEditable(rs.getBoolean("producto_precio_editable"));
                            // JDBC getters return 0 or false for SQL NULL, so a null price or
                            // stock sum reaches the model as 0.
                            producto.setExistencia(rs.getDouble("existencia"));
                            producto.setBloqueado(rs.getBoolean("producto_bloqueado"));
                            // tiene_imagen is true only when at least one multimedia row for the
                            // product has a non-empty image; coalesce makes a null image count as
                            // empty.
                            producto.setTieneImagen(rs.getBoolean("tiene_imagen"));

                            productos.add(producto);
                        }

                        resultado.put("productos", productos);

                        // The commit happens only after every row has been mapped, so a failure
                        // while reading rows takes the rollback path instead.
                        dbm.doQueryUpdate("commit;");
                        dbm.getConexion().close();

                    } catch (SQLException ex) {

                        // The SQL message becomes the returned error. If the rollback also fails,
                        // its message is appended after a space so that both reach the caller.
                        System.out.println(ex.toString());
                        error = ex.toString();

                        try {
                            dbm.doQueryUpdate("rollback;");
                        } catch (SQLException ex1) {
                            error += " " + ex1.toString();
                        }

                    } catch (Exception ex) {

                        // Any other runtime failure inside the transaction gets the same treatment
                        // as a SQL error: its text is reported and a rollback is attempted.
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
                    // A connection map with no error text but no "dbm" is still reported as a
                    // failed connection.
                    error = "Error al intentar conectar.";
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            error = ex.toString();
        }

        // The error text holds whatever failure was recorded above, and stays empty when every
        // step succeeded.
        resultado.put("error", error);

        return resultado;
    }

    /**
     * Looks up a client's discount percentage for one product, defaulting to 0.0. A discount set
     * for that exact product wins; otherwise the discount for the product's species is used. The
     * model is stored under "respuesta" even when validation fails, so callers must check "error"
     * first.
     */
    public static HashMap<String, Object> obtenerDescuento(RequestClienteProducto request) {

        HashMap<String, Object> resultado = new HashMap<>();
        resultado.put("error", "");
        resultado.put("descuentoPorcentaje", null);

        String error = "";

        try {

            HashMap<String, Object> conexion = Aplicacion.conetarDB();

            if (!conexion.get("error").toString().isEmpty()) {
                System.out.println(conexion.get("error").toString());
                error = conexion.get("error").toString();
            } else {
                if (conexion.get("dbm") != null) {

                    DBManager dbm = (DBManager) conexion.get("dbm");

                    try {

                        DescuentoPorcentajeModel model = new DescuentoPorcentajeModel();
                        // 0.00 is the value returned when neither discount table has a matching
                        // row.
                        model.setDescuentoPorcentaje(0.00);

                        // Missing ids are reported as errors without any query, and the connection
                        // is still closed by the finally block.
                        if (request.getClienteId() == null) {
                            error = "Codigo Cliente Invalido.";
                        } else if (request.getProductoId() == null) {
                            error = "Codigo Producto Invalido.";
                        } else {

                            Integer cliente_id = request.getClienteId();
                            Integer producto_id = request.getProductoId();

                            String cquery = "select "
                                    + "cliente_descuento_porcentaje "
                                    + "from sh_principal.tbl_ven_cliente_descuento_producto "
                                    + "where cliente_descuento_cliente_id=" + cliente_id + " and cliente_descuento_producto_id=" + producto_id;

                            ResultSet rsDescto = dbm.doQuerySelect2(cquery);

                            // Only the first row is read, so if several rows match, the one the
                            // database returns first sets the percentage.
                            if (rsDescto.next()) {
                                model.setDescuentoPorcentaje(rsDescto.getDouble("cliente_descuento_porcentaje"));
                            } else {

                                // No product-specific discount: fall back to the discount for the product's species
                                cquery = "select "
                                        + "cliente_descuento_porcentaje "
                                        + "from sh_principal.tbl_inv_producto "
                                        + "inner join sh_principal.tbl_inv_especie_producto on especie_producto_id=producto_especie_id "
                                        + "inner join sh_principal.tbl_ven_cliente_descuento_especie_producto on especie_producto_id=cliente_descuento_especie_producto_id "
                                        + "where cliente_descuento_cliente_id=" + cliente_id + " and producto_id=" + producto_id;

                                // This query joins product, species and the client's species
                                // discount, so it returns nothing when the product does not exist
                                // or the client has no discount for that species.
                                rsDescto = dbm.doQuerySelect2(cquery);

                                if (rsDescto.next()) {
                                    model.setDescuentoPorcentaje(rsDescto.getDouble("cliente_descuento_porcentaje"));
                                }
                            }

                            rsDescto.close();
                        }

                        resultado.put("respuesta", model);
                    } finally {
                        // The finally block closes the connection on every path once it is open.
                        // Any exception still propagates to the outer catch, which turns it into
                        // the error text.
                        dbm.getConexion().close();
                    }

                } else {
                    error = "Error al intentar conectar.";
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
            error = ex.toString();
        }

        // On success the error text is empty and "respuesta" holds the percentage found, or 0.0
        // when no discount matched.
        resultado.put("error", error);

        return resultado;

    }

}
