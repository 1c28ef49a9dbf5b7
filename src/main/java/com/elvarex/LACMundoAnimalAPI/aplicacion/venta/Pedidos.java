/*
 * Creates, lists and summarises sales orders in the sh_principal schema. Each public method opens
 * its own connection through Aplicacion.conetarDB, checks the user against the company with
 * Aplicacion.validarEmpresaUsuario, and returns a map whose "error" entry is empty on success next
 * to a payload entry ("id", "pedidos" or "resumen"). generar runs in one JDBC transaction. It
 * validates the header, reads the client and seller, recomputes discounts and totals, inserts the
 * header and then the lines, commits or rolls back, and then starts a notification thread. listar
 * reads headers and lines in two queries, and resumenVendedor aggregates one user's daily and
 * monthly amounts.
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion.venta;

import com.elvarex.LACMundoAnimalAPI.aplicacion.Aplicacion;
import com.elvarex.LACMundoAnimalAPI.aplicacion.ValoresEstaticos;
import com.elvarex.LACMundoAnimalAPI.aplicacion.administracion.Notificaciones;
import com.elvarex.LACMundoAnimalAPI.model.Pedido;
import com.elvarex.LACMundoAnimalAPI.model.PedidoDetalle;
import com.elvarex.LACMundoAnimalAPI.model.ResumenVendedor;
import com.elvarex.LACMundoAnimalAPI.request.RequestCrearNotificacion;
import com.elvarex.LACMundoAnimalAPI.request.RequestPedidoGenerar;
import com.elvarex.LACMundoAnimalAPI.request.RequestPedidos;
import com.elvarex.LACMundoAnimalAPI.request.RequestResumenVendedor;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and no fields, so calls share nothing but the database.
 */
public class Pedidos {
    
    /**
     * Descripción: Método que genera un pedido nuevo, incluyendo todos sus detalles
     * @param request datos del pedido a crear; se espera que el objeto tenga todas sus propiedades accesibles
     * @return id: el id del pedido generado toda vez que No haya habido un error;
     * error: el mensaje de error correspondiente al error ocurrido
     */
    public static HashMap<String, Object> generar(RequestPedidoGenerar request){
        // Both keys are seeded with empty strings so that every return path, including the early
        // validation exits, hands back a map that has "error" and "id".
        HashMap<String, Object> resultado = new HashMap<>();
        HashMap<String, Object> conexion;
        DBManager dbm;
        Connection conn = null;

        resultado.put("error", "");
        resultado.put("id", "");

        String error = "";
        // Only the first missing header field is reported, in this order. Latitude, longitude, the
        // company and the detail list are not checked here; an empty detail list is rejected only
        // after the header insert, and that insert is then rolled back.
        if(request.getComentario()==null) error = "Comentario inválido.";
        else if(request.getUsuarioId()==null) error = "Referencia de Usuario inválida.";
        else if(request.getTotal()==null) error = "Total inválido.";
        else if(request.getClienteId()==null) error = "Referencia de Cliente inválida.";
        else if(request.getTransporteId()==null) error = "Referencia de Transporte inválida.";

        if(!error.isEmpty()){
            resultado.put("error", error);
            return resultado;
        }

        // The comment is stored trimmed and upper-cased. Null coordinates become empty strings, so
        // the header insert always binds text for them.
        String comentario = request.getComentario().trim().toUpperCase();
        String latitud = request.getLatitud()==null?"":request.getLatitud();
        String longitud = request.getLongitud()==null?"":request.getLongitud();
        Integer usuarioId = request.getUsuarioId();
        Integer clienteId = request.getClienteId();
        Integer transporteId = request.getTransporteId();
        // This request total is provisional: whenever there are detail lines it is replaced by the
        // server-side sum computed further down.
        Double total = request.getTotal();

        // Los detalles vienen del request
        List<PedidoDetalle> detalles = request.getDetalles();

        try {
            // conetarDB reports failure through its "error" entry rather than by throwing. Turning
            // that into an SQLException routes it to the final catch, where conn is still null and
            // no rollback is attempted.
            conexion = Aplicacion.conetarDB();
            if(!conexion.get("error").toString().isEmpty()){
                throw new SQLException(conexion.get("error").toString());
            }
            dbm = (DBManager) conexion.get("dbm");
            conn = dbm.getConexion();
            // Autocommit is off so the header and all of its lines become visible together.
            // Because of this, every early return below rolls back and closes the connection
            // itself.
            conn.setAutoCommit(false);

            // A non-empty message means the user may not act for the requested company. It is
            // returned as is, with nothing written.
            error = Aplicacion.validarEmpresaUsuario(dbm, usuarioId, request.getEmpresaId());
            if(!error.isEmpty()){
                conn.rollback();
                conn.close();
                resultado.put("error", error);
                return resultado;
            }

            String nit, razonSocial, direccion, telefono, email;
            String sqlCliente = "SELECT cliente_nit, cliente_razon_social, cliente_direccion, cliente_telefono, cliente_correo_electronico FROM sh_principal.tbl_ven_cliente WHERE cliente_id = ?";
            // The client's NIT, name, address, phone and email are read now and copied into the
            // order header columns, so the order keeps the values that held at creation time. An
            // unknown client id ends the call with an error.
            try (PreparedStatement ps = conn.prepareStatement(sqlCliente)) {
                ps.setInt(1, clienteId);
                try (ResultSet rsCliente = ps.executeQuery()) {
                    if (rsCliente.next()) {
                        nit = rsCliente.getString("cliente_nit");
                        razonSocial = rsCliente.getString("cliente_razon_social");
                        direccion = rsCliente.getString("cliente_direccion");
                        telefono = rsCliente.getString("cliente_telefono");
                        email = rsCliente.getString("cliente_correo_electronico");
                    } else {
                        error = "Cliente no encontrado.";
                        conn.rollback();
                        conn.close();
                        resultado.put("error", error);
                        return resultado;
                    }
                }
            }

            int vendedorId;
            String sqlUsuario = "SELECT usuario_vendedor_id FROM sh_principal.tbl_gen_usuario WHERE usuario_id = ?";
            // The seller comes from the user row, not from the request. If the column is SQL NULL,
            // getInt yields 0, and that 0 is stored as pedido_vendedor_id.
            try (PreparedStatement ps = conn.prepareStatement(sqlUsuario)) {
                ps.setInt(1, usuarioId);
                try (ResultSet rsUsuario = ps.executeQuery()) {
                    if (rsUsuario.next()) {
                        vendedorId = rsUsuario.getInt("usuario_vendedor_id");
                    } else {
                        error = "Usuario no encontrado.";
                        conn.rollback();
                        conn.close();
                        resultado.put("error", error);
                        return resultado;
                    }
                }
            }

            // Servidor calcula descuentos por producto/especie-producto
            if(detalles != null && !detalles.isEmpty()){
                // Builds a comma-separated id list for the IN clauses and skips lines with no
                // product; for example, product ids 5, null, 9 give "5,9".
                StringBuilder ids = new StringBuilder();
                for(PedidoDetalle d : detalles){
                    if(d.getProductoId()!=null){
                        if(ids.length()>0) ids.append(',');
                        ids.append(d.getProductoId());
                    }
                }
                // Two lookups keyed by product id: pctProducto holds discounts set for the product
                // itself, and pctLinea holds discounts set for the product's species-product
                // group.
                HashMap<Integer, Double> pctProducto = new HashMap<>();
                HashMap<Integer, Double> pctLinea = new HashMap<>();
                if(ids.length()>0){
                    // Reads the client's per-product discount percentages, restricted to the
                    // products in this order.
                    try(Statement st=conn.createStatement();
                        ResultSet rsDescuento=st.executeQuery("select cliente_descuento_producto_id, cliente_descuento_porcentaje from sh_principal.tbl_ven_cliente_descuento_producto where cliente_descuento_cliente_id="+clienteId+" and cliente_descuento_producto_id in ("+ids+")")){
                        while(rsDescuento.next()) pctProducto.put(rsDescuento.getInt(1),rsDescuento.getDouble(2));
                    }
                    // Reaches the group discount through each product's species-product.
                    // putIfAbsent keeps the first row returned if a product matches more than one.
                    try(Statement st=conn.createStatement();
                        ResultSet rsDescuento=st.executeQuery("select producto_id, cliente_descuento_porcentaje from sh_principal.tbl_inv_producto inner join sh_principal.tbl_inv_especie_producto on especie_producto_id=producto_especie_id inner join sh_principal.tbl_ven_cliente_descuento_especie_producto on especie_producto_id=cliente_descuento_especie_producto_id where cliente_descuento_cliente_id="+clienteId+" and producto_id in ("+ids+")")){
                        while(rsDescuento.next()) pctLinea.putIfAbsent(rsDescuento.getInt(1),rsDescuento.getDouble(2));
                    }
                }
                // Client prices are kept, but each line's discount and total are rewritten here. A
                // product discount wins over a group discount, and a product with neither gets 0.
                // Example: cantidad 3, precio 12.50, pct 10 gives subtotal 37.50, monto 3.75 and
                // line total 33.75. Lines missing a product, quantity or price are skipped here
                // and rejected by the insert loop.
                double totalCalculado=0;
                for(PedidoDetalle d : detalles){
                    if(d.getProductoId()==null||d.getCantidad()==null||d.getPrecio()==null) continue;
                    double pct = pctProducto.containsKey(d.getProductoId())
                        ? pctProducto.get(d.getProductoId()) : pctLinea.getOrDefault(d.getProductoId(),0.0);
                    double subtotal = redondear2(d.getCantidad()*d.getPrecio());
                    double monto = redondear2(subtotal*pct/100.0);
                    d.setDescuentoPorcentaje(pct);
                    d.setDescuentoMonto(monto);
                    d.setTotal(redondear2(subtotal-monto));
                    totalCalculado+=d.getTotal();
                }
                // The header total becomes the rounded sum of the rounded line totals, so any
                // total the client sent is ignored when lines exist.
                total = redondear2(totalCalculado);
            }

            int pedidoId;
            String sqlInsertCab = "INSERT INTO sh_principal.tbl_ven_pedido (pedido_comentario, pedido_usuario_id, pedido_total, pedido_cliente_id, pedido_nit, pedido_nombre, pedido_direccion, pedido_telefono, pedido_empresa_id, pedido_email, pedido_vendedor_id, pedido_latitud, pedido_longitud, pedido_transporte_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            // The generated key is the new order id. It is needed both for the detail rows and for
            // the result, where it is stored as a string.
            try (PreparedStatement ps = conn.prepareStatement(sqlInsertCab, Statement.RETURN_GENERATED_KEYS)) {
                ps.setString(1, comentario);
                ps.setInt(2, usuarioId);
                ps.setDouble(3, total);
                ps.setInt(4, clienteId);
                ps.setString(5, nit);
                ps.setString(6, razonSocial);
                ps.setString(7, direccion);
                ps.setString(8, telefono);
                // The company written on the order is the one resolved by empresaActiva from the
                // request value; the notification uses the same value.
                ps.setInt(9, Aplicacion.empresaActiva(request.getEmpresaId()));
                ps.setString(10, email);
                ps.setInt(11, vendedorId);
                ps.setString(12, latitud);
                ps.setString(13, longitud);
                ps.setInt(14, transporteId);
                ps.executeUpdate();
                try(ResultSet gk = ps.getGeneratedKeys()){
                    if(gk.next()) {
                        pedidoId = gk.getInt(1);
                        resultado.put("id", String.valueOf(pedidoId));
                    } else {
                        throw new SQLException("No se pudo obtener el ID generado.");
                    }
                }
            }

            if(detalles != null && !detalles.isEmpty()){
                String sqlInsertDet = "INSERT INTO sh_principal.tbl_ven_pedidodet (pedidod_pedido_id, pedidod_producto_id, pedidod_cantidad, pedidod_descuento, pedidod_descuento_monto, pedidod_precio, pedidod_precio_manual, pedidod_total, pedidod_bien, pedidod_servicio, pedidod_maneja_existencia) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                try (PreparedStatement psDet = conn.prepareStatement(sqlInsertDet)) {
                    // Lines are checked and inserted one at a time. On the first invalid line,
                    // error is set and the loop stops; rows already inserted stay uncommitted and
                    // are discarded by the rollback below.
                    for(int i=0; i<detalles.size(); i++){
                        PedidoDetalle det = detalles.get(i);
                        if(det.getProductoId()==null){ error = "Producto en detalle " + (i+1) + " inválido."; break; }
                        if(det.getCantidad()==null){ error = "Cantidad en detalle " + (i+1) + " inválida."; break; }
                        if(det.getPrecio()==null){ error = "Precio en detalle " + (i+1) + " inválido."; break; }
                        if(det.getDescuentoMonto()==null){ error = "Monto de descuento en detalle " + (i+1) + " inválido."; break; }
                        if(det.getDescuentoPorcentaje()==null){ error = "Porcentaje de descuento en detalle " + (i+1) + " inválido."; break; }
                        if(det.getTotal()==null){ error = "Total en detalle " + (i+1) + " inválido."; break; }

                        boolean bien, servicio, maneja, precioEditable;
                        // The product's good, service and stock flags, and whether its price may
                        // be edited, are looked up per line and copied onto the detail row;
                        // editable goes into pedidod_precio_manual.
                        String sqlProd = "SELECT producto_bien, producto_servicio, producto_maneja_existencia, producto_precio_editable FROM sh_principal.tbl_inv_producto WHERE producto_id = ?";
                        try (PreparedStatement psProd = conn.prepareStatement(sqlProd)) {
                            psProd.setInt(1, det.getProductoId());
                            try (ResultSet rsProd = psProd.executeQuery()) {
                                if (rsProd.next()) {
                                    bien = rsProd.getBoolean("producto_bien");
                                    servicio = rsProd.getBoolean("producto_servicio");
                                    maneja = rsProd.getBoolean("producto_maneja_existencia");
                                    precioEditable = rsProd.getBoolean("producto_precio_editable");
                                } else {
                                    error = "Producto no encontrado en detalle " + (i+1) + ".";
                                    // This break leaves the for loop itself. The
                                    // try-with-resources blocks still close the result set and
                                    // statement on the way out.
                                    break;
                                }
                            }
                        }
                        if(!error.isEmpty()) break;

                        psDet.setInt(1, pedidoId);
                        psDet.setInt(2, det.getProductoId());
                        psDet.setDouble(3, det.getCantidad());
                        psDet.setDouble(4, det.getDescuentoPorcentaje());
                        psDet.setDouble(5, det.getDescuentoMonto());
                        psDet.setDouble(6, det.getPrecio());
                        // The stored line price is the client's price; precioEditable only records
                        // whether the product allows manual prices.
                        psDet.setBoolean(7, precioEditable);
                        psDet.setDouble(8, det.getTotal());
                        psDet.setBoolean(9, bien);
                        psDet.setBoolean(10, servicio);
                        psDet.setBoolean(11, maneja);
                        psDet.executeUpdate();
                    }
                }
            } else {
                // Reached when detalles is null or empty. The header row inserted above is then
                // rolled back with the rest.
                error = "La factura no contiene detalles.";
            }

            // One commit or rollback decides the fate of the header and all lines together. The
            // connection is closed in both cases, before any notification work starts.
            if (error.isEmpty()) {
                conn.commit();
            } else {
                conn.rollback();
            }
            conn.close();

            // Notificacion NUEVO_PEDIDO, enviada en un hilo aparte.
            if (error.isEmpty() && resultado.get("id")!=null && !resultado.get("id").toString().isEmpty()) {
                final int idPedido = Integer.parseInt(resultado.get("id").toString());
                final String cliente = razonSocial;
                final double totalPedido = total;
                final int empresaNotif = Aplicacion.empresaActiva(request.getEmpresaId());
                final int creadorNotif = usuarioId;
                // Runs on its own named thread, so the caller does not wait for it. Any failure is
                // only printed and never changes the returned result.
                new Thread(() -> {
                    try {
                        RequestCrearNotificacion n = new RequestCrearNotificacion();
                        n.setTipoCodigo("NUEVO_PEDIDO");
                        n.setTitulo("Nuevo pedido #" + idPedido);
                        // The body reads as the client name, then "Q" and the total formatted with
                        // US grouping and two decimals; for example, 1234.5 becomes "1,234.50".
                        n.setCuerpo(cliente + " · Q" + String.format(Locale.US, "%,.2f", totalPedido));
                        n.setRuta("/pedido/" + idPedido);
                        n.setReferenciaId(idPedido);
                        n.setReferenciaTabla("tbl_ven_pedido");
                        n.setEmpresaId(empresaNotif);
                        n.setUsuarioCreadorId(creadorNotif);
                        n.setUsuarioDestinoId(0);
                        Notificaciones.crear(n);
                    } catch (Exception ex) {
                        System.out.println("Notificacion NUEVO_PEDIDO no enviada: " + ex.toString());
                    }
                }, "push-nuevo-pedido").start();
            }
        } catch (SQLException ex) {
            // Catches both database failures and the conetarDB error raised above. The
            // try-with-resources closes conn after rolling it back and tolerates a null conn; a
            // failed rollback appends its message to the first one.
            error = ex.getMessage();
            try (Connection abierta = conn) {
                if (abierta != null) abierta.rollback();
            } catch (SQLException ex1) {
                error += " " + ex1.getMessage();
            }
        }
        resultado.put("error", error);
        return resultado;
    }
    
    /**
     * Lists orders for the active company using optional filters, paging and ordering. Headers are
     * read first, and their lines are then attached using a single second query.
     */
    public static HashMap<String, Object> listar(RequestPedidos request){
        HashMap<String, Object> resultado = new HashMap<>();
        HashMap<String, Object> conexion;
        DBManager dbm;
        ResultSet rs;
        resultado.put("error", "");
        // The list is stored under "pedidos" only on success, so the entry is absent when an error
        // is returned.
        resultado.put("clientes", null);
        String error = "";
        List<Pedido> pedidos;
        try{
            conexion = Aplicacion.conetarDB();
            if(!conexion.get("error").toString().isEmpty()){
                System.out.println(conexion.get("error").toString());
                error = conexion.get("error").toString();
            }else{
                if(conexion.get("dbm")==null) error = "Error al intentar conectar.";
                else{
                    dbm = (DBManager)conexion.get("dbm");
                    try{
                        // The transaction is opened with plain SQL through the DBManager, and it
                        // ends with "commit;" or "rollback;" sent the same way.
                        dbm.doQueryUpdate("begin;");
                        // The company check uses the session user when a positive one is given and
                        // falls back to usuarioId; usuarioId alone still drives the usuario_id
                        // filter below.
                        Integer sesionId = request.getUsuarioSesionId()!=null && request.getUsuarioSesionId()>0 ? request.getUsuarioSesionId() : request.getUsuarioId();
                        String errorEmpresa = Aplicacion.validarEmpresaUsuario(dbm, sesionId, request.getEmpresaId());
                        if(!errorEmpresa.isEmpty()){
                            dbm.doQueryUpdate("rollback;");
                            dbm.getConexion().close();
                            resultado.put("error", errorEmpresa);
                            return resultado;
                        }

                        pedidos = new ArrayList<Pedido>();
                        // Estado is derived per row: ANULADO takes priority, then FACTURADO if a
                        // sale references the order, otherwise PENDIENTE DE FACTURAR. Each filter
                        // is added only when its field is set, and the boolean filters only when
                        // true. Ordering is used only if it matches Aplicacion.ORDEN, otherwise
                        // newest first. Offset is a page number: with limite 20 and offset "3" the
                        // clause is offset (3 * 20), skipping 60 rows; without limite it skips 3
                        // rows under the default limit 100.
                        String cquery = "select pedido_id,to_char(pedido_registro,'DD/MM/YYYY HH24:MI') as registro,to_char(pedido_fecha,'DD/MM/YYYY') as fecha,pedido_comentario,usuario_nombre,pedido_total,pedido_nombre,pedido_nit,case when pedido_anulado then 'ANULADO' when pedido_id in (select venta_pedido_id from sh_principal.tbl_ven_venta) then 'FACTURADO' ELSE 'PENDIENTE DE FACTURAR' END as estado,pedido_direccion,pedido_telefono,pedido_email,vendedor_descripcion,transporte_descripcion " +
                                        "from sh_principal.tbl_ven_pedido " +
                                        "inner join sh_principal.tbl_ven_transporte on pedido_transporte_id=transporte_id " +
                                        "inner join sh_principal.tbl_gen_usuario on pedido_usuario_id=usuario_id " +
                                        "inner join sh_principal.tbl_ven_vendedor on vendedor_id=pedido_vendedor_id " +
                                        "where 1=1 " +
                                        " and pedido_empresa_id="+ Aplicacion.empresaActiva(request.getEmpresaId()) + 
                                        (request.getId()!=null?" and pedido_id ="+request.getId():"") +
                                        (request.getUsuarioId()!=null?" and usuario_id =" + request.getUsuarioId():"") + 
                                        (request.getSoloAnulados()!=null && request.getSoloAnulados()==true?" and pedido_anulado ":"") + 
                                        (request.getSoloFacturados()!=null && request.getSoloFacturados()==true?" and pedido_id in (select venta_pedido_id from sh_principal.tbl_ven_venta)":"") + 
                                        (request.getSoloPendientesFacturacion()!=null && request.getSoloPendientesFacturacion()==true?" and pedido_id not in (select venta_pedido_id from sh_principal.tbl_ven_venta)":"") + 
                                        // El orden solo admite nombres de columna, comas y espacios
                                        (request.getOrden()!=null && !request.getOrden().isEmpty() && request.getOrden().matches(Aplicacion.ORDEN)?" order by "+request.getOrden() :" order by pedido_registro desc")  + 
                                        (request.getLimite()!=null?" limit " + request.getLimite():" limit 100") + 
                                        (request.getOffset()!=null && request.getOffset().matches("\\d+")?" offset ("+request.getOffset() + (request.getLimite()!=null?" * " + request.getLimite():"")+")":"");
                        // Primera pasada: pedidos de cabecera
                        HashMap<Integer,Pedido> porId = new HashMap<>();
                        // pedidos keeps the query's order for the response, while porId lets the
                        // second pass find each header by id; both hold the same Pedido objects.
                        rs = dbm.doQuerySelect2(cquery);
                        while(rs.next()){
                            Pedido pedido = new Pedido();
                            pedido.setId(rs.getInt("pedido_id"));
                            pedido.setRegistro(rs.getString("registro"));
                            pedido.setFecha(rs.getString("fecha"));
                            pedido.setComentario(rs.getString("pedido_comentario"));
                            pedido.setUsuario(rs.getString("usuario_nombre"));
                            pedido.setTotal(rs.getDouble("pedido_total"));
                            pedido.setCliente(rs.getString("pedido_nombre"));
                            pedido.setClienteNit(rs.getString("pedido_nit"));
                            pedido.setEstado(rs.getString("estado"));
                            pedido.setDireccion(rs.getString("pedido_direccion"));
                            pedido.setTelefono(rs.getString("pedido_telefono"));
                            pedido.setEmail(rs.getString("pedido_email"));
                            pedido.setVendedor(rs.getString("vendedor_descripcion"));
                            pedido.setTransporte(rs.getString("transporte_descripcion"));
                            pedido.setDetalle(new ArrayList<PedidoDetalle>());
                            pedidos.add(pedido);
                            porId.put(pedido.getId(), pedido);
                        }
                        rs.close();
                        // Segunda pasada: detalles de todos los pedidos del rango en una sola consulta
                        if(!porId.isEmpty()){
                            // The order of keySet does not matter here, because the detail query
                            // sorts its own rows.
                            StringBuilder ids = new StringBuilder();
                            for(Integer id : porId.keySet()){
                                if(ids.length()>0) ids.append(',');
                                ids.append(id);
                            }
                            // Sorting by order and then by pedidod_id keeps each order's lines in
                            // the sequence they were inserted.
                            cquery = "select pedidod_pedido_id,producto_id,producto_codigo,producto_descripcion,pedidod_cantidad,pedidod_descuento,pedidod_descuento_monto,pedidod_precio,pedidod_total from sh_principal.tbl_ven_pedidodet inner join sh_principal.tbl_inv_producto on pedidod_producto_id=producto_id where pedidod_pedido_id in (" + ids + ") order by pedidod_pedido_id, pedidod_id";
                            ResultSet rsDetalle = dbm.doQuerySelect2(cquery);
                            while(rsDetalle.next()){
                                Pedido pedido = porId.get(rsDetalle.getInt("pedidod_pedido_id"));
                                // Skips any row whose order id is not among the loaded headers.
                                if(pedido==null) continue;
                                PedidoDetalle detalle = new PedidoDetalle();
                                detalle.setCantidad(rsDetalle.getDouble("pedidod_cantidad"));
                                detalle.setDescuentoMonto(rsDetalle.getDouble("pedidod_descuento_monto"));
                                detalle.setDescuentoPorcentaje(rsDetalle.getDouble("pedidod_descuento"));
                                detalle.setPrecio(rsDetalle.getDouble("pedidod_precio"));
                                detalle.setProductoId(rsDetalle.getInt("producto_id"));
                                detalle.setTotal(rsDetalle.getDouble("pedidod_total"));
                                detalle.setProductoCodigo(rsDetalle.getString("producto_codigo"));
                                detalle.setProductoDescripcion(rsDetalle.getString("producto_descripcion"));
                                pedido.getDetalle().add(detalle);
                            }
                            rsDetalle.close();
                        }
                        resultado.put("pedidos", pedidos);
                        dbm.doQueryUpdate("commit;");
                        dbm.getConexion().close();
                    }catch(SQLException ex){
                        // Both catch blocks report the exception text and roll back, and a failing
                        // rollback appends its own text. The connection is then closed by the line
                        // after this try block.
                        System.out.println(ex.toString());
                        error = ex.toString();
                        try{
                            dbm.doQueryUpdate("rollback;");
                        }catch(SQLException ex2){
                            error += " " + ex2.toString();
                        }
                    }catch(Exception ex){
                        System.out.println(ex.toString());
                        error = ex.toString();
                        try{
                            dbm.doQueryUpdate("rollback;");
                        }catch(SQLException ex2){
                            error += " " + ex2.toString();
                        }
                    }
                    // Runs after the success path and after either catch; on success the
                    // connection has already been closed once at this point.
                    dbm.getConexion().close();
                }
            }
        }catch(Exception ex){
            System.out.println(ex.toString());
            error = ex.toString();
        }
        resultado.put("error", error);
        return resultado;
    }

    /**
     * Counts one user's non-cancelled orders made today and sums their totals for today and for
     * the current month, within one company.
     */
    public static HashMap<String,Object> resumenVendedor(RequestResumenVendedor request){
        HashMap<String, Object> resultado = new HashMap<>();
        HashMap<String, Object> conexion;
        DBManager dbm;
        ResultSet rs;

        resultado.put("error","");
        resultado.put("resumen",null);
        String error="";

        // Only the user id is required. Without it no connection is opened.
        if(request.getUsuarioId()==null){
            resultado.put("error","Referencia de Usuario invalida.");
            return resultado;
        }

        int usuarioId=request.getUsuarioId();
        // A null or 0 company falls back to ValoresEstaticos.empresaId. The other methods resolve
        // the company with Aplicacion.empresaActiva instead.
        int empresaId=(request.getEmpresaId()!=null && request.getEmpresaId()!=0)?request.getEmpresaId():ValoresEstaticos.empresaId;

        try{
            conexion=Aplicacion.conetarDB();
            if(!conexion.get("error").toString().isEmpty()){
                System.out.println(conexion.get("error").toString());
                error=conexion.get("error").toString();
            } else if(conexion.get("dbm")==null){
                error="Error al intentar conectar.";
            } else {
                dbm=(DBManager)conexion.get("dbm");
                try {
                    // Unlike listar, no transaction is opened here, because the summary is a
                    // single read-only query.
                    String errorEmpresa=Aplicacion.validarEmpresaUsuario(dbm,usuarioId,empresaId);
                    if(!errorEmpresa.isEmpty()){
                        dbm.getConexion().close();
                        resultado.put("error",errorEmpresa);
                        return resultado;
                    }

                    // FILTER clauses compute all three figures in a single pass over the user's
                    // orders. COALESCE turns the sums of an empty set into 0, and count already
                    // yields 0, so a user with no orders today gets 0, 0.0 and the month amount.
                    String cquery="select count(*) filter (where pedido_registro::date = current_date) as pedidos_hoy, "
                            + "coalesce(sum(pedido_total) filter (where pedido_registro::date = current_date),0) as monto_dia, "
                            + "coalesce(sum(pedido_total) filter (where date_trunc('month',pedido_registro)=date_trunc('month',current_date)),0) as monto_mes "
                            + "from sh_principal.tbl_ven_pedido "
                            + "where pedido_usuario_id=" + usuarioId + " and pedido_empresa_id=" + empresaId + " and pedido_anulado=false";

                    rs=dbm.doQuerySelect2(cquery);
                    ResumenVendedor resumen=new ResumenVendedor();
                    // An aggregate query without GROUP BY returns exactly one row. The else branch
                    // fills in the same zeros explicitly.
                    if(rs.next()){
                        resumen.setPedidosHoy(rs.getInt("pedidos_hoy"));
                        resumen.setMontoDia(rs.getDouble("monto_dia"));
                        resumen.setMontoMes(rs.getDouble("monto_mes"));
                    } else {
                        resumen.setPedidosHoy(0);
                        resumen.setMontoDia(0.0);
                        resumen.setMontoMes(0.0);
                    }
                    resultado.put("resumen",resumen);
                    dbm.getConexion().close();
                } catch(SQLException ex){
                    System.out.println(ex.toString());
                    error=ex.toString();
                } catch(Exception ex){
                    System.out.println(ex.toString());
                    error=ex.toString();
                }
                // Reached after success and after either catch, so the connection is closed here
                // whatever the outcome.
                dbm.getConexion().close();
            }
        } catch(Exception ex){
            System.out.println(ex.toString());
            error=ex.toString();
        }
        resultado.put("error",error);
        return resultado;
    }

    /**
     * Rounds to two decimals, half up, after adding 1e-9 so that values stored just below a half
     * cent still round up. Example: 1.005 is held as 1.00499999...; times 100 that would round to
     * 100 and give 1.00, but with the nudge it becomes 100.5000001 and gives 1.01. generar uses it
     * for every line amount and for the order total.
     */
    private static double redondear2(double n){
        return Math.round((n+1e-9)*100.0)/100.0;
    }
}
