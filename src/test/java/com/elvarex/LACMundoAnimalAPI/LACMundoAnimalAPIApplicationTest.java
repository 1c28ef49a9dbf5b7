/*
 * Starts the real application through its main method on a free port and calls the logos endpoint
 * over HTTPS with the JDK HttpClient. The client trusts only the certificates in the classpath
 * keystore. PruebaServicio.preparar runs first so that the static database URLs point at the test
 * database before the Spring context starts.
 */
package com.elvarex.LACMundoAnimalAPI;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

/** Arranca el programa por su main (HTTPS con el keystore del classpath) y llama a un handler. */
class LACMundoAnimalAPIApplicationTest {

    @Test
    void mainSirveHttps() throws Exception {
        PruebaServicio.preparar();
        int puerto;
        // Port 0 makes the OS pick a free port; the socket is closed before main binds it, leaving
        // a short window in which another process could take it.
        try (ServerSocket s = new ServerSocket(0)) {
            puerto = s.getLocalPort();
        }
        LACMundoAnimalAPIApplication.main(new String[] { "--server.port=" + puerto });

        // The trust store is built from the keystore resource on the classpath, so the client
        // accepts the server's certificate without the default trust chain.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(getClass().getResourceAsStream("/mundoanimal.app-keystore.p12"), "KEYSTORE_PASSWORD".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, tmf.getTrustManagers(), null);
        HttpResponse<String> r = HttpClient.newBuilder().sslContext(ssl).build().send(
                HttpRequest.newBuilder(URI.create("https://localhost:" + puerto + "/LACMundoAnimalAPI/rest/general/empresa/logos"))
                        .POST(HttpRequest.BodyPublishers.noBody()).build(),
                HttpResponse.BodyHandlers.ofString());

        assertThat(r.statusCode()).isEqualTo(200);
        // The raw JSON text is checked for fragments: error false, an empty message and the logo
        // of company 1.
        assertThat(r.body()).contains("\"error\":false", "\"mensaje\":\"\"", "\"logo\":\"TE9HTzE=\"");
    }
}
