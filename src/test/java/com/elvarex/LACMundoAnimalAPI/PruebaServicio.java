/*
 * Shared base for the MockMvc tests. preparar points the application's static database URLs at the
 * test database, creates that database if missing, and reloads schema and seed data only once per
 * JVM. Because data is loaded once, every test class shares the same rows, and later tests see
 * what earlier ones wrote. ejecutar and valor run raw SQL on a fresh connection each call. post
 * sends single-quoted JSON to the service, and sinFugas adds a check that a failing request left
 * no connection open.
 */
package com.elvarex.LACMundoAnimalAPI;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.elvarex.LACMundoAnimalAPI.aplicacion.ValoresEstaticos;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Base de las pruebas: apunta la aplicacion a db_la_ceiba_test (nunca a db_la_ceiba), la crea si falta
 * y la carga una vez por JVM con db/schema.sql y src/test/resources/datos.sql.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class PruebaServicio {

    /**
     * Used by the helpers below, by the DBManager in CatalogoTest, and as the target written into
     * ValoresEstaticos.
     */
    static final String URL = "jdbc:postgresql://localhost:5432/db_la_ceiba_test";
    /**
     * Static, so every subclass in the JVM shares it; preparar is synchronized so the load cannot
     * run twice at once.
     */
    private static boolean cargada;

    @Autowired
    MockMvc mvc;

    @BeforeAll
    public static synchronized void preparar() throws Exception {
        // The URLs are set on every call, before the early return, so the application always uses
        // the test database even when the data is already loaded.
        ValoresEstaticos.url_db = URL;
        ValoresEstaticos.url_db_alternativa = URL;
        if (cargada) return;
        // Connects to the postgres maintenance database, because the test database may not exist
        // yet.
        try (Connection c = DriverManager.getConnection(URL.replace("db_la_ceiba_test", "postgres"),
                ValoresEstaticos.usuario_db, ValoresEstaticos.password_db); Statement st = c.createStatement()) {
            if (!st.executeQuery("select 1 from pg_database where datname='db_la_ceiba_test'").next())
                st.execute("create database db_la_ceiba_test");
        }
        // Both schemas are dropped with cascade, then the schema file and the seed file run as one
        // multi-statement script, so every JVM starts from the same data.
        ejecutar("drop schema if exists sh_principal cascade; drop schema if exists sh_multimedia cascade;"
                + Files.readString(Path.of("db/schema.sql"))
                + new String(PruebaServicio.class.getResourceAsStream("/datos.sql").readAllBytes(), StandardCharsets.UTF_8));
        cargada = true;
    }

    static Connection conectar() throws Exception {
        return DriverManager.getConnection(URL, ValoresEstaticos.usuario_db, ValoresEstaticos.password_db);
    }

    static void ejecutar(String sql) throws Exception {
        try (Connection c = conectar(); Statement st = c.createStatement()) {
            st.execute(sql);
        }
    }

    /** Primera columna de la primera fila, o null. */
    static String valor(String sql) throws Exception {
        try (Connection c = conectar(); Statement st = c.createStatement()) {
            // The ResultSet is closed with its Statement when the try block ends.
            ResultSet rs = st.executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** POST de JSON (con comillas simples en lugar de dobles) a una ruta de Servicio. */
    ResultActions post(String ruta, String json) throws Exception {
        // Every single quote becomes a double quote, so no JSON value sent through this helper can
        // contain an apostrophe.
        return mvc.perform(MockMvcRequestBuilders.post("/LACMundoAnimalAPI/rest" + ruta)
                .contentType(MediaType.APPLICATION_JSON).content(json.replace('\'', '"')));
    }

    /** POST que falla y no deja abierta ninguna conexion a la base de pruebas (espera las que se estan cerrando). */
    ResultActions sinFugas(String ruta, String json) throws Exception {
        // Counts other sessions on the test database, leaving out the one running this query.
        String abiertas = "select count(*) from pg_stat_activity where datname='db_la_ceiba_test' and pid<>pg_backend_pid()";
        int antes = Integer.parseInt(valor(abiertas));
        ResultActions respuesta = post(ruta, json).andExpect(jsonPath("$.error").value(true));
        // Waits up to 50 × 100 ms for the count to fall back to the baseline, since the service
        // may still be closing connections when the response arrives.
        for (int i = 0; i < 50 && Integer.parseInt(valor(abiertas)) > antes; i++) Thread.sleep(100);
        assertThat(Integer.parseInt(valor(abiertas))).isLessThanOrEqualTo(antes);
        return respuesta;
    }
}
