/*
 * Covers the in-app notification inbox and device subscriptions under NOTIF. bandejaDeUnUsuario
 * creates two notifications for user 6 and walks the unread count from 2 down to 0 with
 * marcarLeida and marcarTodasLeidas, so its steps depend on each other's order. Another test
 * checks which subscribed users receive a broadcast. The device test shows a uid saved by a second
 * user taking over push from the first.
 */
package com.elvarex.LACMundoAnimalAPI;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;

/** Bandeja de notificaciones de la app y dispositivos suscritos. */
class NotificacionesTest extends PruebaServicio {

    static final String NOTIF = "/administracion/notificaciones/";

    @Test
    void bandejaDeUnUsuario() throws Exception {
        // Here data is 0, while PushTest gets 1 for the same call to a user with a subscribed
        // device.
        post(NOTIF + "crear", "{'tipoCodigo':'PRUEBA','titulo':'Primera','cuerpo':'uno','usuarioCreadorId':1,'usuarioDestinoId':6}")
                .andExpect(jsonPath("$.error").value(false))
                .andExpect(jsonPath("$.data").value(0));
        post(NOTIF + "crear", "{'tipoCodigo':'PRUEBA','titulo':'Segunda','ruta':'/pedido/9','usuarioCreadorId':1,'usuarioDestinoId':6}");
        // Titles come back upper-cased, and a notification created without ruta gets
        // "/notificaciones". The body is kept so the id of the first one can be read out of it.
        String lista = post(NOTIF + "listar", "{'usuarioId':6}")
                .andExpect(jsonPath("$.data[*].titulo", containsInAnyOrder("PRIMERA", "SEGUNDA")))
                .andExpect(jsonPath("$.data[?(@.titulo=='PRIMERA')].ruta", contains("/notificaciones")))
                .andExpect(jsonPath("$.data[?(@.titulo=='SEGUNDA')].ruta", contains("/pedido/9")))
                .andExpect(jsonPath("$.data[*].leida", contains(false, false)))
                .andReturn().getResponse().getContentAsString();
        post(NOTIF + "contarNoLeidas", "{'usuarioId':6}").andExpect(jsonPath("$.data").value(2));

        // The id is found by title with a JsonPath filter because the list order is only checked
        // with containsInAnyOrder.
        int primera = JsonPath.<java.util.List<Integer>>read(lista, "$.data[?(@.titulo=='PRIMERA')].notificacionUsuarioId").get(0);
        post(NOTIF + "marcarLeida", "{'notificacionUsuarioId':" + primera + "}").andExpect(jsonPath("$.error").value(false));
        // Marking one notification read lowers the unread count from 2 to 1, and soloNoLeidas then
        // returns only the other.
        post(NOTIF + "contarNoLeidas", "{'usuarioId':6}").andExpect(jsonPath("$.data").value(1));
        post(NOTIF + "listar", "{'usuarioId':6,'soloNoLeidas':true}").andExpect(jsonPath("$.data[*].titulo", contains("SEGUNDA")));
        post(NOTIF + "marcarTodasLeidas", "{'usuarioId':6}");
        post(NOTIF + "contarNoLeidas", "{'usuarioId':6}").andExpect(jsonPath("$.data").value(0));
        // A list request without usuarioId is rejected.
        post(NOTIF + "listar", "{}").andExpect(jsonPath("$.mensaje").value("Referencia de usuario invalida."));
    }

    @Test
    void crearSinDestinoLlegaALosSuscritos() throws Exception {
        // suscritos a NUEVO_PEDIDO: 1 (el creador), 2 (inactivo), 3 y 4 (usuario bloqueado)
        post(NOTIF + "crear", "{'tipoCodigo':'NUEVO_PEDIDO','titulo':'Difusion','usuarioCreadorId':1}")
                .andExpect(jsonPath("$.error").value(false));
        // string_agg over every recipient row of this notification must give exactly "3", so no
        // other recipient row was written.
        assertThat(valor("select string_agg(notificacion_usuario_usuario_id::text, ',') from sh_principal.tbl_gen_notificacion_usuario"
                + " inner join sh_principal.tbl_gen_notificacion_app on notificacion_id=notificacion_usuario_notificacion_id"
                + " where notificacion_titulo='DIFUSION'")).isEqualTo("3");
        // A title of a single space counts as empty, so titles are trimmed before the check.
        post(NOTIF + "crear", "{'tipoCodigo':'PRUEBA','titulo':' ','usuarioDestinoId':6}")
                .andExpect(jsonPath("$.error").value(true))
                .andExpect(jsonPath("$.mensaje").value("El titulo de la notificacion es obligatorio."));
    }

    @Test
    void dispositivos() throws Exception {
        // %d is the user and %s the endpoint suffix, so two saves can share the uid TEL-6 with
        // different endpoints.
        String subscripcion = "{'usuarioId':%d,'uid':'TEL-6','endpoint':'https://push.invalid/%s','plataforma':'android',"
                + "'informacion':'Pixel','versionAPP':'2.1','p256dh':'clave','auth':'secreto'}";
        post(NOTIF + "guardarSubscription", String.format(subscripcion, 6, "a")).andExpect(jsonPath("$.error").value(false));
        // The platform is stored upper-cased, and versionAPP in the request comes back as
        // versionApp.
        post(NOTIF + "listarDispositivos", "{'usuarioId':6}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].uid").value("TEL-6"))
                .andExpect(jsonPath("$.data[0].plataforma").value("ANDROID"))
                .andExpect(jsonPath("$.data[0].versionApp").value("2.1"))
                .andExpect(jsonPath("$.data[0].ultimaActualizacion").isNotEmpty())
                .andExpect(jsonPath("$.data[0].pushActivo").value(true));

        // El mismo telefono guardado por otro usuario deja de recibir push para el primero
        post(NOTIF + "guardarSubscription", String.format(subscripcion, 2, "b"));
        post(NOTIF + "listarDispositivos", "{'usuarioId':6}").andExpect(jsonPath("$.data[0].pushActivo").value(false));
        post(NOTIF + "listarDispositivos", "{'usuarioId':2}").andExpect(jsonPath("$.data[0].pushActivo").value(true));

        // Clearing the subscription keeps the device listed for user 2 but turns its push flag
        // off.
        post(NOTIF + "limpiarSubscription", "{'usuarioId':2,'uid':'TEL-6'}").andExpect(jsonPath("$.error").value(false));
        post(NOTIF + "listarDispositivos", "{'usuarioId':2}").andExpect(jsonPath("$.data[0].pushActivo").value(false));
        // A subscription without endpoint and keys is rejected.
        post(NOTIF + "guardarSubscription", "{'usuarioId':6,'uid':'TEL-6'}").andExpect(jsonPath("$.mensaje").value("Suscripcion invalida."));
    }
}
