/*
 * Process-wide mutable settings for the database connection, the image folder and the default
 * company. The alternate database URL can be overridden with the DB_URL_ALTERNATIVA environment
 * variable, which is read once when the class loads.
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion;

public class ValoresEstaticos {
	
	public static String usuario_db = "postgres";
	public static String password_db = "DB_PASSWORD";
	public static String url_db_alternativa = System.getenv().getOrDefault("DB_URL_ALTERNATIVA", "jdbc:postgresql://203.0.113.10:5432/db_mundo_animal");
	public static String url_db = "jdbc:postgresql://localhost:5432/db_la_ceiba";
	public static String driver_db = "org.postgresql.Driver";
	
	public static String url_imagenes = "C:\\payara\\glassfish\\domains\\domain1\\docroot\\CSLC\\imagenes\\"; 
	public static Integer empresaId = 1;
	
}
