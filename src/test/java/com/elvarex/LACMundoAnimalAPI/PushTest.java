/*
 * Runs Web Push end to end against a stub push service, started once per class as a separate JVM
 * from its source file. Before each test vapid writes a new P-256 VAPID key pair and the app
 * settings into the parameters table and removes user 5's devices. suscribir then asks the stub
 * for a subscription and registers it for user 5. Tests trigger a send and read what the stub
 * received with a GET on the endpoint. After the class the stub is stopped and the parameters are
 * emptied.
 */
package com.elvarex.LACMundoAnimalAPI;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.jayway.jsonpath.JsonPath;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Web Push a traves de stubs/push/PushServiceStub.java, arrancado como proceso propio. */
class PushTest extends PruebaServicio {

    static final String NOTIF = "/administracion/notificaciones/";
    static final HttpClient HTTP = HttpClient.newHttpClient();
    static Process stub;
    static String base;

    @BeforeAll
    static void arrancarStub() throws Exception {
        int puerto;
        try (ServerSocket s = new ServerSocket(0)) {
            puerto = s.getLocalPort();
        }
        // Uses the java launcher of the running JDK to run the single-file source program;
        // inheritIO sends its output to the test console.
        stub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/push/PushServiceStub.java", String.valueOf(puerto)).inheritIO().start();
        base = "http://127.0.0.1:" + puerto;
        // Tries a TCP connect up to 150 times, 200 ms apart, about 30 seconds, and returns as soon
        // as the stub accepts one.
        for (int i = 0; i < 150; i++) {
            try (Socket s = new Socket("127.0.0.1", puerto)) {
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("PushServiceStub no arranco");
    }

    @AfterAll
    static void pararStub() throws Exception {
        // The parameters table is emptied so that other test classes run with no VAPID keys.
        stub.destroy();
        ejecutar("delete from sh_principal.tbl_gen_parametros");
    }

    /** Parametros con un par VAPID nuevo; el usuario 5 sin dispositivos. */
    @BeforeEach
    void vapid() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        kpg.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair par = kpg.generateKeyPair();
        ECPublicKey publica = (ECPublicKey) par.getPublic();
        // The public key goes in uncompressed point form: byte 4, then X and Y as 32 bytes each,
        // 65 bytes in all, encoded as URL-safe Base64 without padding.
        byte[] punto = new byte[65];
        punto[0] = 4;
        System.arraycopy(bytes32(publica.getW().getAffineX()), 0, punto, 1, 32);
        System.arraycopy(bytes32(publica.getW().getAffineY()), 0, punto, 33, 32);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // Every test starts with no other parameters and with user 5 having no devices.
        ejecutar("delete from sh_principal.tbl_gen_parametros; delete from sh_principal.tbl_gen_usuario_uid_push where usuario_uid_push_usuario_id=5;"
                + "insert into sh_principal.tbl_gen_parametros values ('VAPID_PUBLIC_KEY','" + b64.encodeToString(punto) + "'),"
                + "('VAPID_PRIVATE_KEY','" + b64.encodeToString(bytes32(((ECPrivateKey) par.getPrivate()).getS())) + "'),"
                + "('VAPID_SUBJECT','mailto:prueba@correo.test'),('URL_APP','https://app.test/')");
    }

    static byte[] bytes32(BigInteger n) {
        byte[] b = n.toByteArray();
        byte[] r = new byte[32];
        // toByteArray can return 33 bytes with a leading sign byte, or fewer than 32. With 33
        // bytes copying starts at index 1 and fills all 32; with 31 bytes it copies all 31 into
        // positions 1 to 31, leaving a leading zero.
        System.arraycopy(b, Math.max(0, b.length - 32), r, Math.max(0, 32 - b.length), Math.min(32, b.length));
        return r;
    }

    static String http(String metodo, String url) throws Exception {
        // Only the body is returned; the status code is not checked.
        return HTTP.send(HttpRequest.newBuilder(URI.create(url)).method(metodo, HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Suscripcion nueva del push service guardada para el usuario 5 (con otro endpoint si se da); devuelve su endpoint. */
    String suscribir(String... otroEndpoint) throws Exception {
        String s = http("POST", base + "/suscripciones");
        // An explicit endpoint replaces the stub's own, but the p256dh and auth keys still come
        // from the stub's reply.
        String endpoint = otroEndpoint.length > 0 ? otroEndpoint[0] : JsonPath.read(s, "$.endpoint");
        post(NOTIF + "guardarSubscription", "{'usuarioId':5,'uid':'TEL-5','endpoint':'" + endpoint + "','p256dh':'"
                + JsonPath.read(s, "$.p256dh") + "','auth':'" + JsonPath.read(s, "$.auth") + "'}")
                .andExpect(jsonPath("$.error").value(false));
        return endpoint;
    }

    @Test
    void enviarPruebaLlegaDescifrada() throws Exception {
        String endpoint = suscribir();
        // data is 1, and the stub's GET returns a JSON array with exactly one message, whose title
        // and link show that it arrived decrypted.
        post(NOTIF + "enviarPrueba", "{'usuarioId':5}").andExpect(jsonPath("$.data").value(1));
        String recibido = http("GET", endpoint);
        assertThat(JsonPath.<Integer>read(recibido, "$.length()")).isEqualTo(1);
        assertThat(JsonPath.<String>read(recibido, "$[0].notification.title")).isEqualTo("Notificación de prueba");
        // The link is URL_APP joined with the default route for a notification without ruta.
        assertThat(JsonPath.<String>read(recibido, "$[0].notification.data.url")).isEqualTo("https://app.test/notificaciones");
    }

    @Test
    void crearParaUnaEmpresaMarcaElEnvio() throws Exception {
        String endpoint = suscribir();
        post(NOTIF + "crear", "{'tipoCodigo':'PRUEBA','titulo':'Empresa uno','ruta':'/pedido/7','empresaId':1,"
                + "'usuarioCreadorId':1,'usuarioDestinoId':5}").andExpect(jsonPath("$.data").value(1));
        // A notification for a company gets ?empresa=1 appended to its route.
        assertThat(JsonPath.<String>read(http("GET", endpoint), "$[0].notification.data.url")).isEqualTo("https://app.test/pedido/7?empresa=1");
        // PostgreSQL renders a true boolean as "t".
        assertThat(valor("select notificacion_usuario_push_enviado from sh_principal.tbl_gen_notificacion_usuario"
                + " inner join sh_principal.tbl_gen_notificacion_app on notificacion_id=notificacion_usuario_notificacion_id"
                + " where notificacion_titulo='EMPRESA UNO' and notificacion_usuario_usuario_id=5")).isEqualTo("t");
    }

    @Test
    void endpointCaducadoSeLimpia() throws Exception {
        // The stub path used here makes the send report 0 deliveries and turns push off for the
        // device.
        suscribir(base + "/push/caducado");
        post(NOTIF + "enviarPrueba", "{'usuarioId':5}").andExpect(jsonPath("$.data").value(0));
        post(NOTIF + "listarDispositivos", "{'usuarioId':5}").andExpect(jsonPath("$.data[0].pushActivo").value(false));
    }

    @Test
    void sinVapidNoSeEnvia() throws Exception {
        String endpoint = suscribir();
        // VAPID keys are removed after subscribing, so the send still succeeds but reports 0 and
        // the stub receives nothing.
        ejecutar("delete from sh_principal.tbl_gen_parametros where param_nombre like 'VAPID%'");
        post(NOTIF + "enviarPrueba", "{'usuarioId':5}").andExpect(jsonPath("$.error").value(false)).andExpect(jsonPath("$.data").value(0));
        assertThat(http("GET", endpoint)).isEqualTo("[]");
    }
}
