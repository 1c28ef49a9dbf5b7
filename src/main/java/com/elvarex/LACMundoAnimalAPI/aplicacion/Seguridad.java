/*
 * Changes a user's stored password after checking the current one. It opens its own connection
 * through Aplicacion.conetarDB and validates the request fields in order: user id, new password,
 * then current password. It then reads and updates the user row between an explicit begin and
 * commit. Every failure, from connecting to SQL errors, ends up as text in the error entry of the
 * returned map, which is empty on success, and nothing is thrown.
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion;

import com.elvarex.LACMundoAnimalAPI.request.RequestActualizarContrasena;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class Seguridad {
	
	public static HashMap<String, Object> actualizarContrasena(RequestActualizarContrasena request){
		HashMap<String, Object> resultado = new HashMap<>();
		resultado.put("error", "");
		
		String error = "";
		
		try {
			
			HashMap<String, Object> conexion = Aplicacion.conetarDB();
			
			if(conexion.get("error").toString().isEmpty()) {
				
				if(conexion.get("dbm")!= null) {
					
					DBManager dbm = (DBManager)conexion.get("dbm");
					
					if(request.getUsuarioId() == null) {
						
						error = "Referencia de usuario invalida.";
						
					} 
					else if(request.getContrasenaNueva() == null || request.getContrasenaNueva().isEmpty()) {
						
						error = "Nueva Contraseña es Obligatoria.";
						
					} 
					else if(request.getContrasenaActual() == null || request.getContrasenaActual().isEmpty()) {
						
						error = "La Contraseña Actual es Obligatoria.";
						
					}
					else {
						
						Integer usuarioId = request.getUsuarioId();
						// Both values are trimmed and upper-cased, as is the stored value in the
						// comparison below. The check therefore ignores case, and the new password
						// is saved in upper case.
						String contraseñaActual = request.getContrasenaActual().trim().toUpperCase();
						String contraseñaNueva = request.getContrasenaNueva().trim().toUpperCase();
						
						try {
							
							// The transaction is driven by plain SQL statements through
							// doQueryUpdate, so commit and rollback must also go through it on the
							// same connection.
							dbm.doQueryUpdate("begin;");
							
							String cquery = "select usuario_clave from sh_principal.tbl_gen_usuario where usuario_id=" + usuarioId;
							ResultSet rs = dbm.doQuerySelect2(cquery);
							
							if(rs.next()) {
								
								if(rs.getString("usuario_clave").trim().toUpperCase().equals(contraseñaActual)) {
									
									// Single quotes in the new password are doubled so they stay
									// inside the string literal; the user id is an Integer and is
									// concatenated as is.
									cquery = "update sh_principal.tbl_gen_usuario set usuario_clave='" + contraseñaNueva.replace("'", "''") + "' where usuario_id="+ usuarioId;
									dbm.doQueryUpdate(cquery);
									
								}
								else {
									
									error = "Contraseña Actual incorrecta..";
									
								}
							}
							else {
								
								error = "Usuario no encontrado.";
								
							}
							
							// Commit also runs after user-not-found or a wrong current password,
							// ending a transaction that changed nothing.
							dbm.doQueryUpdate("commit;");
							dbm.getConexion().close();
							
						} catch (SQLException ex) {
							
							System.out.println(ex.toString());
							// The exception text replaces any earlier message, and a failing
							// rollback appends its own text.
							error = ex.toString();
							
							try {
								dbm.doQueryUpdate("rollback;");
							} catch (SQLException ex1) {
								System.out.println(ex1.toString());
								error += " " + ex1.toString();
							}
						}
						catch (Exception ex) {
							System.out.println(ex.toString());
							error = ex.toString();
							
							try {
								dbm.doQueryUpdate("rollback;");
							} catch (SQLException ex1) {
								System.out.println(ex1.toString());
								error += " " + ex1.toString();
							}
						}
					}
					// This close also runs after the close that follows commit; closing an already
					// closed JDBC Connection is a no-op.
					dbm.getConexion().close();
				}
				else {
					error = "Error al intentar conectar.";
				}
			}
			else {
				System.out.println(conexion.get("error").toString());
				error = conexion.get("error").toString();
			}
			
		} catch (Exception ex) {
			System.out.println(ex.toString());
			error = ex.toString();
		}
		
		resultado.put("error", error);
		return resultado;
	}

}
