/*
 * Exercises login, password change and the catalog endpoints through the MockMvc helpers inherited
 * from PruebaServicio. Each test posts JSON and checks the error flag, the message and the data of
 * the response envelope. Some steps also read the test database with valor to confirm side
 * effects. sinFugas drives failing requests, such as an unknown sort column or a missing field,
 * and checks that they leave no extra database sessions open. The last tests fetch a product image
 * and the company logos, check the reply for an unmapped route, and call the conversion and
 * mail-queue utilities directly.
 */
package com.elvarex.LACMundoAnimalAPI;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.matchesPattern;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.elvarex.LACMundoAnimalAPI.utilitarios.Conversiones;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;
import com.elvarex.LACMundoAnimalAPI.utilitarios.Tools;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** Login, clave, clientes, productos, descuentos, transportes, ventas, imagenes y logos. */
class CatalogoTest extends PruebaServicio {

    /**
     * Login route, shared with actualizarContrasena, which logs in afterwards to prove which
     * password is now valid.
     */
    static final String LOGIN = "/general/autenticacion/login";

    @Test
    void login() throws Exception {
        // Logging in twice with the same device uid lets the count query below check that the
        // push-device row is not duplicated.
        for (int i = 0; i < 2; i++) {
            // The padded username still logs in, so surrounding spaces are ignored. The token must
            // be exactly 15 characters from letters, digits, @ and !. Companies are checked in
            // order, access codes in any order.
            post(LOGIN, "{'usuario':' vendedor1 ','contrasenia':'CLAVE1','uid':'DISP-1','plataforma':'android'}")
                    .andExpect(jsonPath("$.error").value(false))
                    .andExpect(jsonPath("$.data.id").value(1))
                    .andExpect(jsonPath("$.data.token").value(matchesPattern("[A-Za-z0-9@!]{15}")))
                    .andExpect(jsonPath("$.data.accesos[*].acceso", containsInAnyOrder("PEDIDOS", "CLIENTES")))
                    .andExpect(jsonPath("$.data.empresas[*].nombre", contains("La Ceiba", "Mundo Animal")))
                    .andExpect(jsonPath("$.data.empresas[*].abreviatura", contains("LC", "MA")));
        }
        // After two identical logins, exactly one row must exist for this uid, user and platform.
        assertThat(valor("select count(*) from sh_principal.tbl_gen_usuario_uid_push where usuario_uid_push='DISP-1'"
                + " and usuario_uid_push_usuario_id=1 and usuario_uid_push_dispositivo_plataforma='android'")).isEqualTo("1");

        // A wrong password yields error true and no data field at all, not an empty one.
        post(LOGIN, "{'usuario':'vendedor1','contrasenia':'otra'}")
                .andExpect(jsonPath("$.error").value(true))
                .andExpect(jsonPath("$.mensaje").value("Usuario o contraseña incorrectos."))
                .andExpect(jsonPath("$.data").doesNotExist());
        // An empty password gets its own message, different from the wrong-password one, and must
        // not leave a connection open.
        sinFugas(LOGIN, "{'usuario':'vendedor1','contrasenia':''}")
                .andExpect(jsonPath("$.mensaje").value("Usuario o Contraseña Invalida."));
        // Only the prefix of the message is checked.
        post(LOGIN, "{'usuario':'sinapp','contrasenia':'clave7'}")
                .andExpect(jsonPath("$.mensaje").value(startsWith("Usuario bloqueado o sin acceso")));
    }

    @Test
    void actualizarContrasena() throws Exception {
        String ruta = "/aplicacion/seguridad/actualizarContrasena";
        // A wrong current password is rejected before anything is changed.
        post(ruta, "{'usuarioId':2,'contrasenaActual':'mala','contrasenaNueva':'nueva'}")
                .andExpect(jsonPath("$.error").value(true))
                .andExpect(jsonPath("$.mensaje").value("Contraseña Actual incorrecta.."));
        // From here on user 2 only has the new password, which the two logins below confirm.
        post(ruta, "{'usuarioId':2,'contrasenaActual':'VIEJA','contrasenaNueva':'nueva'}")
                .andExpect(jsonPath("$.error").value(false))
                .andExpect(jsonPath("$.mensaje").value("Contraseña actualizada con exito."));
        // The new password logs in as user 2 and the old one fails.
        post(LOGIN, "{'usuario':'cambio','contrasenia':'nueva'}").andExpect(jsonPath("$.data.id").value(2));
        post(LOGIN, "{'usuario':'cambio','contrasenia':'vieja'}").andExpect(jsonPath("$.error").value(true));
        // Omitting contrasenaActual is a failure path, so it also goes through the connection-leak
        // check.
        sinFugas(ruta, "{'usuarioId':2,'contrasenaNueva':'otra'}")
                .andExpect(jsonPath("$.mensaje").value("La Contraseña Actual es Obligatoria."));
    }

    @Test
    void clientes() throws Exception {
        String ruta = "/venta/cliente/listar";
        // The NIT is sent with a leading space and an inner space and still matches exactly one
        // client, so the filter must ignore those spaces.
        post(ruta, "{'nit':' 12345 67-8'}")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].nombreComercial").value("Veterinaria Patitas"))
                .andExpect(jsonPath("$.data[0].municipio").value("Mixco"))
                .andExpect(jsonPath("$.data[0].vendedor").value("Ana Vendedora"));
        // With no filter both seeded clients come back; soloActivos leaves just one.
        post(ruta, "{}").andExpect(jsonPath("$.data", hasSize(2)));
        post(ruta, "{'soloActivos':true}")
                .andExpect(jsonPath("$.data[*].nombreComercial", contains("Veterinaria Patitas")));
        // An unknown column in orden must fail without leaking a connection.
        sinFugas(ruta, "{'orden':'cliente_edad'}");
    }

    @Test
    void productos() throws Exception {
        String ruta = "/inventario/producto/listar";
        // The list is ordered by code, so index 2 is CROQ-P with stock 15 and an image, and index
        // 1 is CROQ-G with stock 0 and none.
        post(ruta, "{'usuarioSesionId':1,'empresaId':1}")
                .andExpect(jsonPath("$.error").value(false))
                .andExpect(jsonPath("$.data[*].codigo", contains("ALPISTE", "CROQ-G", "CROQ-P")))
                .andExpect(jsonPath("$.data[2].existencia").value(15.0))
                .andExpect(jsonPath("$.data[2].tieneImagen").value(true))
                .andExpect(jsonPath("$.data[1].existencia").value(0.0))
                .andExpect(jsonPath("$.data[1].tieneImagen").value(false));
        // The same product reports 10 instead of the 15 of the unfiltered list, so these filters
        // change how existencia is computed.
        post(ruta, "{'usuarioSesionId':1,'empresaId':1,'soloActivos':true,'codigo':'CROQ-P'}")
                .andExpect(jsonPath("$.data[0].existencia").value(10.0));
        post(ruta, "{'usuarioSesionId':1,'empresaId':1,'barra':'7401000000028'}")
                .andExpect(jsonPath("$.data[*].descripcion", contains("Croquetas gato")));
        // A missing usuarioSesionId is treated as an invalid session, not as a missing field.
        post(ruta, "{'empresaId':1}")
                .andExpect(jsonPath("$.error").value(true))
                .andExpect(jsonPath("$.mensaje").value("Sesion no valida. Vuelve a iniciar sesion."));
        // User 2 exists but has no access to company 2.
        post(ruta, "{'usuarioSesionId':2,'empresaId':2}")
                .andExpect(jsonPath("$.mensaje").value("No tienes acceso a esa empresa. Contacta al administrador."));
        sinFugas(ruta, "{'usuarioSesionId':1,'empresaId':1,'orden':'producto_peso'}");
    }

    @Test
    void obtenerDescuento() throws Exception {
        String ruta = "/inventario/producto/obtenerDescuento";
        // Client 1 gets 10 percent on product 1, 7 on product 2 and 0 on product 3. PedidosTest
        // relies on these same rates.
        post(ruta, "{'clienteId':1,'productoId':1}").andExpect(jsonPath("$.data.descuentoPorcentaje").value(10.0));
        post(ruta, "{'clienteId':1,'productoId':2}").andExpect(jsonPath("$.data.descuentoPorcentaje").value(7.0));
        post(ruta, "{'clienteId':1,'productoId':3}").andExpect(jsonPath("$.data.descuentoPorcentaje").value(0.0));
        // Without clienteId the call fails instead of returning a zero discount.
        post(ruta, "{'productoId':1}")
                .andExpect(jsonPath("$.error").value(true))
                .andExpect(jsonPath("$.mensaje").value("Codigo Cliente Invalido."));
    }

    @Test
    void transportes() throws Exception {
        // The default order is by description ascending; soloActivos drops the second transport.
        post("/venta/transporte/listar", "{}")
                .andExpect(jsonPath("$.data[*].descripcion", contains("Camion propio", "Paqueteria")));
        post("/venta/transporte/listar", "{'soloActivos':true}")
                .andExpect(jsonPath("$.data[*].descripcion", contains("Camion propio")));
        // orden accepts a column followed by a direction, which reverses the list.
        post("/venta/transporte/listar", "{'orden':'transporte_descripcion desc'}")
                .andExpect(jsonPath("$.data[*].descripcion", contains("Paqueteria", "Camion propio")));
        // An unknown sort column must fail without leaking a connection.
        sinFugas("/venta/transporte/listar", "{'orden':'transporte_nombre'}");
    }

    @Test
    void ventas() throws Exception {
        String ruta = "/venta/ventas/listar";
        // Sales come newest number first, with saldo per sale; fecha is returned as a
        // slash-separated string.
        post(ruta, "{'usuarioSesionId':1,'empresaId':1,'clienteId':1}")
                .andExpect(jsonPath("$.data[*].numero", contains(1002, 1001)))
                .andExpect(jsonPath("$.data[*].saldo", contains(0.0, 60.0)))
                .andExpect(jsonPath("$.data[1].fecha").value("01/11/2026"));
        // soloConSaldo keeps only sale 1001, the one with a saldo of 60.
        post(ruta, "{'usuarioSesionId':1,'empresaId':1,'clienteId':1,'soloConSaldo':true}")
                .andExpect(jsonPath("$.data[*].numero", contains(1001)));
        sinFugas(ruta, "{'usuarioSesionId':1,'empresaId':1,'orden':'venta_cajero'}");
    }

    @Test
    void imagenesYLogos() throws Exception {
        // The image is read as raw bytes and decoded as a JPEG; the test pins its dimensions at 10
        // by 5.
        byte[] jpg = mvc.perform(get("/LACMundoAnimalAPI/rest/inventario/producto/imagen/1/10"))
                .andExpect(status().isOk())
                .andExpect(content().contentType("image/jpeg"))
                .andReturn().getResponse().getContentAsByteArray();
        BufferedImage imagen = ImageIO.read(new ByteArrayInputStream(jpg));
        assertThat(imagen.getWidth()).isEqualTo(10);
        assertThat(imagen.getHeight()).isEqualTo(5);
        // Product 2 has no stored image and gets 404 instead of an empty body.
        mvc.perform(get("/LACMundoAnimalAPI/rest/inventario/producto/imagen/2/10")).andExpect(status().isNotFound());

        // The builder is written out in full because post here means the inherited JSON helper.
        // The logos call takes no body, and each logo comes back as a Base64 string compared
        // literally.
        mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post("/LACMundoAnimalAPI/rest/general/empresa/logos"))
                .andExpect(jsonPath("$.data[*].empresaId", contains(1, 2)))
                .andExpect(jsonPath("$.data[1].logo").value("TE9HTzI="));
    }

    @Test
    void rutaInexistente() throws Exception {
        // The unmapped /error path answers with plain text, not the JSON envelope.
        mvc.perform(get("/error")).andExpect(content().string("No Mapping Found"));
    }

    @Test
    void utilitarios() throws Exception {
        // A mixed number "1 1/2" becomes 1.5, and a non-numeric numerator yields 0.0 rather than
        // an exception.
        assertThat(Conversiones.fraccionADecimal("1 1/2")).isEqualTo(1.5);
        assertThat(Conversiones.fraccionADecimal("3/4")).isEqualTo(0.75);
        assertThat(Conversiones.fraccionADecimal("x/4")).isEqualTo(0.0);
        assertThat(Conversiones.decimalAFraccion(2.25)).isEqualTo("2 1/4");
        // A value below 1 has no whole part, which leaves a leading space before the fraction.
        assertThat(Conversiones.decimalAFraccion(0.5)).isEqualTo(" 1/2");
        // 1.3 survives the round trip through fraction text back to exactly 1.3.
        assertThat(Conversiones.fraccionADecimal(Conversiones.decimalAFraccion(1.3))).isEqualTo(1.3);

        // A separate DBManager connection to the test database is opened for Tools and closed
        // right after the call.
        DBManager dbm = new DBManager(URL, "org.postgresql.Driver", "postgres", "DB_PASSWORD");
        dbm.conectar();
        // An empty string means success. The row check below shows that the address is trimmed,
        // every text field except the file path is upper-cased, and the apostrophe is kept.
        assertThat(Tools.provicionarCorreo("a@correo.test ", "Hola d'Ana", "Aviso", "/tmp/x.pdf", "x.pdf", dbm)).isEmpty();
        dbm.desconecta();
        assertThat(valor("select correo_destinatarios||'|'||correo_cuerpo||'|'||correo_asunto||'|'||correo_archivo||'|'||correo_nombre_archivo"
                + " from sh_principal.tbl_gen_provicion_correo")).isEqualTo("A@CORREO.TEST|HOLA D'ANA|AVISO|/tmp/x.pdf|X.PDF");
    }
}
