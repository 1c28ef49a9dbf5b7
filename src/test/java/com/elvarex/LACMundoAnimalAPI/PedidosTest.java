/*
 * Covers order creation, listing, the seller KPIs and the NUEVO_PEDIDO notification. pedido builds
 * the request body and DETALLES holds three lines whose discounts come from the rates that
 * CatalogoTest checks. Tests verify the stored rows with valor and drive status changes with
 * ejecutar. The notification is checked by polling user 3's inbox, because it arrives
 * asynchronously after generar returns.
 */
package com.elvarex.LACMundoAnimalAPI;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;


import org.junit.jupiter.api.Test;

/** Pedidos: generar, listar, KPIs del vendedor y la notificacion NUEVO_PEDIDO. */
class PedidosTest extends PruebaServicio {

    static final String GENERAR = "/venta/pedidos/generar";
    static final String LISTAR = "/venta/pedidos/listar";
    /**
     * Worked totals: 2 × 100 = 200 less 10% gives 180; 3 × 50 = 150 less 7% (10.5) gives 139.5; 1
     * × 20 with no discount stays 20. The sum is 339.5.
     */
    static final String DETALLES = "'detalles':[{'productoId':1,'cantidad':2,'precio':100},"
            + "{'productoId':2,'cantidad':3,'precio':50},{'productoId':3,'cantidad':1,'precio':20}]";

    /**
     * detalles is appended straight after empresaId, so callers pass it with a leading comma, or
     * "" for an order without lines. The padded comment and the 'total' of 1 test trimming and
     * recomputation.
     */
    static String pedido(int usuarioId, int clienteId, int empresaId, String detalles) {
        return "{'comentario':' entregar pronto ','usuarioId':" + usuarioId + ",'total':1,'clienteId':" + clienteId
                + ",'transporteId':1,'empresaId':" + empresaId + detalles + "}";
    }

    @Test
    void generarCalculaDescuentosYNotifica() throws Exception {
        // data is read as a String, so the new order id comes back as a JSON string.
        String respuesta = post(GENERAR, pedido(1, 1, 1, "," + DETALLES))
                .andExpect(jsonPath("$.error").value(false))
                .andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(respuesta, "$.data");
        assertThat((String) JsonPath.read(respuesta, "$.mensaje")).isEqualTo("Pedido " + id + " creado con exito!");
        // The stored total is 339.5 from the lines, not the 1 sent. The comment is trimmed and
        // upper-cased, and the NIT is copied from the client.
        assertThat(valor("select pedido_total||'|'||pedido_comentario||'|'||pedido_nit||'|'||pedido_vendedor_id"
                + " from sh_principal.tbl_ven_pedido where pedido_id=" + id)).isEqualTo("339.5|ENTREGAR PRONTO|1234567-8|1");
        // Each line is listed as product:percent:discount amount:line total, in insertion order,
        // matching the worked numbers in DETALLES.
        assertThat(valor("select string_agg(pedidod_producto_id||':'||pedidod_descuento::float||':'||pedidod_descuento_monto::float"
                + "||':'||pedidod_total::float, ' ' order by pedidod_id) from sh_principal.tbl_ven_pedidodet where pedidod_pedido_id=" + id))
                .isEqualTo("1:10:20:180 2:7:10.5:139.5 3:0:0:20");

        // El hilo de NUEVO_PEDIDO llega a la bandeja del usuario suscrito (3), no a la del creador
        String bandeja = "";
        // Polls up to 50 times every 200 ms, about 10 seconds. The closing quote after the id
        // keeps order 12 from matching a title for 123.
        for (int i = 0; i < 50 && !bandeja.contains("#" + id + "\""); i++) {
            Thread.sleep(200);
            bandeja = post("/administracion/notificaciones/listar", "{'usuarioId':3}").andReturn().getResponse().getContentAsString();
        }
        // The body holds the client name upper-cased and the total with two decimals, 339.50.
        assertThat(bandeja).contains("\"titulo\":\"NUEVO PEDIDO #" + id + "\"", "\"cuerpo\":\"PATITAS, S.A. · Q339.50\"",
                "\"ruta\":\"/pedido/" + id + "\"", "\"tipoCodigo\":\"NUEVO_PEDIDO\"");
        assertThat(valor("select count(*) from sh_principal.tbl_gen_notificacion_usuario inner join sh_principal.tbl_gen_notificacion_app"
                + " on notificacion_id=notificacion_usuario_notificacion_id where notificacion_referencia_id=" + id
                + " and notificacion_usuario_usuario_id=1")).isEqualTo("0");
    }

    @Test
    void generarRechazaSinEscribir() throws Exception {
        // The count is taken first so that all four rejected requests can be shown to have written
        // nothing.
        String pedidos = valor("select count(*) from sh_principal.tbl_ven_pedido");
        post(GENERAR, pedido(1, 99, 1, "," + DETALLES)).andExpect(jsonPath("$.mensaje").value("Cliente no encontrado."));
        post(GENERAR, pedido(1, 1, 1, "")).andExpect(jsonPath("$.mensaje").value("La factura no contiene detalles."));
        post(GENERAR, pedido(2, 1, 2, "," + DETALLES))
                .andExpect(jsonPath("$.mensaje").value("No tienes acceso a esa empresa. Contacta al administrador."));
        // A body with only usuarioId fails first on the missing comment.
        post(GENERAR, "{'usuarioId':1}").andExpect(jsonPath("$.mensaje").value("Comentario inválido."));
        assertThat(valor("select count(*) from sh_principal.tbl_ven_pedido")).isEqualTo(pedidos);
        assertThat(valor("select count(*) from sh_principal.tbl_ven_pedidodet where pedidod_pedido_id not in"
                + " (select pedido_id from sh_principal.tbl_ven_pedido)")).isEqualTo("0");
    }

    @Test
    void listarConDetalleYEstado() throws Exception {
        String id = JsonPath.read(post(GENERAR, pedido(1, 1, 1, "," + DETALLES)).andReturn().getResponse().getContentAsString(), "$.data");
        String consulta = "{'usuarioSesionId':1,'empresaId':1,'id':" + id + "}";
        post(LISTAR, consulta)
                .andExpect(jsonPath("$.data[0].estado").value("PENDIENTE DE FACTURAR"))
                .andExpect(jsonPath("$.data[0].cliente").value("Patitas, S.A."))
                .andExpect(jsonPath("$.data[0].transporte").value("Camion propio"))
                .andExpect(jsonPath("$.data[0].total").value(339.5))
                .andExpect(jsonPath("$.data[0].detalle[*].productoCodigo", contains("CROQ-P", "CROQ-G", "ALPISTE")))
                .andExpect(jsonPath("$.data[0].detalle[1].descuentoMonto").value(10.5));
        post(LISTAR, "{'usuarioSesionId':1,'empresaId':1,'soloPendientesFacturacion':true}")
                .andExpect(jsonPath("$.data[*].id", hasItem(Integer.parseInt(id))));

        // Linking a sale to the order changes its state to FACTURADO. Annulling it afterwards
        // shows ANULADO, which wins even though the sale still exists.
        ejecutar("insert into sh_principal.tbl_ven_venta (venta_serie, venta_numero, venta_fecha, venta_total, venta_cliente_id,"
                + " venta_empresa_id, venta_pedido_id) values ('B', 1, current_date, 339.5, 1, 2, " + id + ")");
        post(LISTAR, consulta).andExpect(jsonPath("$.data[0].estado").value("FACTURADO"));
        ejecutar("update sh_principal.tbl_ven_pedido set pedido_anulado=true where pedido_id=" + id);
        post(LISTAR, consulta).andExpect(jsonPath("$.data[0].estado").value("ANULADO"));
        post(LISTAR, "{'usuarioSesionId':2,'empresaId':2}").andExpect(jsonPath("$.error").value(true));
        sinFugas(LISTAR, "{'usuarioSesionId':1,'empresaId':1,'orden':'pedido_peso'}");
    }

    @Test
    void resumenVendedor() throws Exception {
        // usuario 6: uno de hoy, uno anulado de hoy y uno de hace 40 dias (otro mes)
        ejecutar("insert into sh_principal.tbl_ven_pedido (pedido_usuario_id, pedido_empresa_id, pedido_total, pedido_anulado, pedido_registro)"
                + " values (6, 1, 100, false, now()), (6, 1, 50, true, now()), (6, 1, 30, false, now() - interval '40 days')");
        // The annulled order is left out of both counts and amounts, and the order from 40 days
        // back is left out of montoMes, so both amounts are 100.
        post("/venta/kpis/resumenVendedor", "{'usuarioId':6,'empresaId':1}")
                .andExpect(jsonPath("$.error").value(false))
                .andExpect(jsonPath("$.data.pedidosHoy").value(1))
                .andExpect(jsonPath("$.data.montoDia").value(100.0))
                .andExpect(jsonPath("$.data.montoMes").value(100.0));
        // Without usuarioId the KPI call is rejected.
        post("/venta/kpis/resumenVendedor", "{'empresaId':1}")
                .andExpect(jsonPath("$.mensaje").value("Referencia de Usuario invalida."));
    }
}
