/*
 * Static database helpers shared by the service classes. They open a DBManager connection with a
 * fallback from the local server to an alternate URL, read entries of the parameters table as text
 * or int, and check that a user belongs to an unblocked company. Callers first call conetarDB,
 * check its error entry, then pass the returned DBManager to the other helpers. None of these
 * helpers closes the connection.
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion;

import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class Aplicacion {
	
	/** Lo que los listados aceptan como orden: columnas separadas por comas, cada una con asc o desc opcional. */
	public static final String ORDEN = "(?i)[\\w.]+(\\s+(asc|desc))?(\\s*,\\s*[\\w.]+(\\s+(asc|desc))?)*";
	
	/**
	 * Returns a map with the keys dbm, error and isConexionLocal instead of throwing. error is
	 * empty on success, and dbm can still be set when error holds a message.
	 */
	public static HashMap<String, Object> conetarDB(){
		HashMap<String, Object> resultado = new HashMap<>();
		DBManager dbm=null;
		resultado.put("dbm", dbm);
		resultado.put("error", "");
		resultado.put("isConexionLocal", false);
		String url ="";
		String driver ="";
		String usuario ="";
		String password ="";
		url=ValoresEstaticos.url_db;
		driver = ValoresEstaticos.driver_db;
		usuario = ValoresEstaticos.usuario_db;
		password = ValoresEstaticos.password_db;
		String ip = url.split("/")[2].split(":")[0];
		String puerto = url.split("/")[2].split(":")[1];
		
		try {
			dbm = new DBManager(url, driver, usuario, password);
			try {
				
				// Probe the local server first; on failure fall back to the alternate URL
				Socket s1 = new Socket();
				// The 2000 ms connect timeout keeps the probe short. Any exception here or in
				// conectar, not only an unreachable host, moves to the alternate URL.
				s1.connect(new InetSocketAddress(ip, Integer.parseInt(puerto)), 2000);
				s1.close();
				
				dbm.conectar();
				resultado.put("isConexionLocal", true);
				
			} 
			catch (Exception e) {
				url =ValoresEstaticos.url_db_alternativa;
				dbm = new DBManager(url, driver, usuario, password);
				dbm.conectar();	
				// If the alternate connection also fails, its exception leaves this catch and one
				// of the outer catches records the message.
				resultado.put("isConexionLocal", false);
			}
			
		} 
		catch (ClassNotFoundException ex) {
			resultado.put("error", ex.toString());
		} 
		catch (SQLException ex) {
			resultado.put("error", ex.toString());
		} 
		catch (Exception ex) {
			resultado.put("error", ex.toString());
		}
		
		resultado.put("dbm", dbm);
		return resultado;
	}
	
	/**
	 * Matches the name ignoring case and surrounding spaces, doubling single quotes so the name
	 * stays inside the literal. Returns the first row's value, or an empty string when no row
	 * matches; SQL errors propagate.
	 */
	public static String getValorParametro(DBManager dbm,String parametro) throws SQLException{
		String valor ="";
		String cquery = "select param_valor from "
				+ "sh_principal.tbl_gen_parametros "
				+ "where upper(trim(param_nombre))='"					
				+ parametro.trim().toUpperCase().replace("'", "''")+ "'";
		ResultSet rs = dbm.doQuerySelect2(cquery);		
		if(rs.next()) {
			valor = rs.getString("param_valor");
		}		
		rs.close();
		return valor;
	}

	
	/**
	 * Integer variant that lower-cases instead of upper-casing. It returns 0 both when no row
	 * matches and on any SQLException, so a stored 0 cannot be told apart from a missing
	 * parameter.
	 */
	public static int getValorParametroInt(DBManager dbm,String parametro) {
		int valor = 0;
		String cquery = "select param_valor "
				+ "from sh_principal.tbl_gen_parametros "
				+ "where trim(lower(param_nombre))='" + parametro.trim().toLowerCase().replace("'", "''") +"'";
		try {
			ResultSet rs = dbm.doQuerySelect2(cquery);
			if(rs.next()){
				valor = rs.getInt("param_valor");
			}
			rs.close();
		} catch (SQLException ex) {
			return 0;
		}
		
		return valor;
	}

	/**
	 * Null, zero or negative ids fall back to ValoresEstaticos.empresaId. With its shown value of
	 * 1, empresaActiva(null) and empresaActiva(0) give 1, while empresaActiva(7) gives 7.
	 */
	public static int empresaActiva(Integer empresaId) {
		return (empresaId != null && empresaId.intValue() > 0) ? empresaId : ValoresEstaticos.empresaId;
	}

	/**
	 * Returns an empty string when access is allowed and otherwise a user-facing message. A
	 * missing or non-positive user id is rejected before any query, and a query failure returns
	 * its own message rather than throwing.
	 */
	public static String validarEmpresaUsuario(DBManager dbm, Integer usuarioId, Integer empresaId) {
		int usuario = (usuarioId == null) ? 0 : usuarioId.intValue();
		if (usuario <= 0) {
			return "Sesion no valida. Vuelve a iniciar sesion.";
		}
		try {
			// Both ids are ints, so they are concatenated without quoting. The join leaves out
			// companies flagged empresa_bloqueada.
			ResultSet rs = dbm.doQuerySelect2("select 1 from sh_principal.tbl_gen_usuario_empresa "
					+ "inner join sh_principal.tbl_gen_empresa on empresa_id=usuario_empresa_empresa_id "
					+ "where usuario_empresa_usuario_id=" + usuario
					+ " and usuario_empresa_empresa_id=" + empresaActiva(empresaId)
					+ " and empresa_bloqueada=false limit 1");
			boolean permitida = rs.next();
			rs.close();
			return permitida ? "" : "No tienes acceso a esa empresa. Contacta al administrador.";
		} catch (Exception ex) {
			return "No se pudo validar el acceso a la empresa.";
		}
	}
	
}
