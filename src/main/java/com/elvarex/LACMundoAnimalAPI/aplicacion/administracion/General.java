/*
 * Authenticates an app user and builds the session payload. login opens a connection through
 * Aplicacion.conetarDB and matches login and password ignoring case. It checks the app-access and
 * blocked flags, then gathers the user's menu keys and unblocked companies, creates a fresh random
 * token and records the device push UID when it is new. The returned map carries usuario on
 * success and a text error otherwise, and nothing is thrown. abreviatura supplies each company's
 * short name and nextToken the token.
 */
package com.elvarex.LACMundoAnimalAPI.aplicacion.administracion;

import com.elvarex.LACMundoAnimalAPI.aplicacion.Aplicacion;
import com.elvarex.LACMundoAnimalAPI.model.Acceso;
import com.elvarex.LACMundoAnimalAPI.model.Empresa;
import com.elvarex.LACMundoAnimalAPI.model.Usuario;
import com.elvarex.LACMundoAnimalAPI.request.RequestLogin;
import com.elvarex.LACMundoAnimalAPI.utilitarios.DBManager;

import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class General {
	
	public static HashMap<String, Object> login(RequestLogin request){
		HashMap<String, Object> resultado = new HashMap<>();
		resultado.put("error", "");
		resultado.put("usuario", null);
		
		String error = "";
		
		try {
			
			HashMap<String, Object> conexion = Aplicacion.conetarDB();
			
			if(conexion.get("error").toString().isEmpty()) {

				if(conexion.get("dbm")!= null) {
					
					DBManager dbm = (DBManager)conexion.get("dbm");
					
					// Missing or empty credentials are rejected before any query. A value made
					// only of spaces passes this check and becomes empty after the trim below.
					if(request.getUsuario() == null || request.getUsuario().isEmpty() || request.getContrasenia() == null || request.getContrasenia().isEmpty()) {
						
						error = "Usuario o Contraseña Invalida.";
						
					}
					else {
						
						// The query applies trim(upper()) to the stored columns as well, so both
						// comparisons ignore case and surrounding spaces.
						String nombreUsuario = request.getUsuario().trim().toUpperCase();
						String contrasenia = request.getContrasenia().trim().toUpperCase();
						String uid = request.getUid();
						String plataforma = request.getPlataforma();
						String dispositivoInformacion = request.getDispositivoInformacion();
						
						try {
							dbm.doQueryUpdate("begin;");
							
							// Doubled single quotes keep the login and password inside their
							// literals.
							String cquery = "select usuario_acceso_app,usuario_id,usuario_nombre,usuario_bloqueado from sh_principal.tbl_gen_usuario where trim(upper(usuario_login))='" + nombreUsuario.replace("'", "''") + "' and trim(upper(usuario_clave))='"+contrasenia.replace("'", "''")+"'";
							ResultSet rs = dbm.doQuerySelect2(cquery);
							
							if(rs.next()) {
								
								// usuario_acceso_app is checked before usuario_bloqueado, and both
								// failures give the same message.
								if(rs.getBoolean("usuario_acceso_app")) {
									
									if(!rs.getBoolean("usuario_bloqueado")) {
										Usuario usuario = new Usuario();
										usuario.setId(rs.getInt("usuario_id"));
										usuario.setNombre(rs.getString("usuario_nombre"));
										// A new token is generated on each login and is only set
										// on the returned object; this method does not write it to
										// the database.
										usuario.setToken(nextToken());
										
										List<Acceso> accesos = new ArrayList<>();
										
										// Menu keys come from every app profile assigned to the
										// user. With no distinct, a key reachable through two
										// profiles appears twice.
										cquery = "select menu_clave from sh_principal.tbl_gen_menu_app "+
													"inner join sh_principal.tbl_gen_perfil_menu_app "+
													"on perfil_menu_menu_id=menu_id "+
													"inner join sh_principal.tbl_gen_usuario_perfil_app "+
													"on usuario_perfil_perfil_id=perfil_menu_perfil_id "+
													"where usuario_perfil_usuario_id="+rs.getString("usuario_id");
										ResultSet rsAccesos = dbm.doQuerySelect2(cquery);
										
										while (rsAccesos.next()) {
											Acceso acceso = new Acceso();
											acceso.setAcceso(rsAccesos.getString("menu_clave"));
											accesos.add(acceso);
										}
										
										usuario.setAccesos(accesos);

										// Company loading has its own catch, so a failure there
										// still lets the login succeed with an empty company list.
										try {
											List<Empresa> empresas = new ArrayList<>();

											String cqueryEmp =
												"select empresa_id, empresa_nombre, "
												+ "coalesce(empresa_razon_social,'') as empresa_razon_social, "
												+ "coalesce(empresa_nit,'') as empresa_nit "
												+ "from sh_principal.tbl_gen_empresa "
												+ "inner join sh_principal.tbl_gen_usuario_empresa "
												+ "  on usuario_empresa_empresa_id=empresa_id "
												+ "where empresa_bloqueada=false "
												+ "and usuario_empresa_usuario_id=" + usuario.getId() + " "
												+ "order by empresa_nombre";

											ResultSet rsEmp = dbm.doQuerySelect2(cqueryEmp);
											while (rsEmp.next()) {
												Empresa emp = new Empresa();
												emp.setId(rsEmp.getInt("empresa_id"));
												String nombreEmp = rsEmp.getString("empresa_nombre");
												emp.setNombre(nombreEmp);
												// For example, "Mundo Animal Norte" gives "MN".
												emp.setAbreviatura(abreviatura(nombreEmp));
												emp.setRazonSocial(rsEmp.getString("empresa_razon_social"));
												emp.setNit(rsEmp.getString("empresa_nit"));
												emp.setPredeterminada(false);
												empresas.add(emp);
											}
											usuario.setEmpresas(empresas);
											// An empresaId of 0 means no company is chosen yet,
											// and Aplicacion.empresaActiva maps 0 to the default
											// company.
											usuario.setEmpresaId(0);

										} catch (Exception exEmp) {
											System.out.println("Empresas no cargadas: " + exEmp.toString());
											usuario.setEmpresas(new ArrayList<>());
											usuario.setEmpresaId(0);
										}

										try {
										
											// Register the device push UID once per user
											if(uid!=null && !uid.trim().isEmpty() && !uid.trim().toUpperCase().contains("UNDEFI")) {
												
												// The lookup uses the UID together with the user id,
												// so one device UID may be stored once for each user
												// who logs in on it.
												cquery = "select usuario_uid_push_id from sh_principal.tbl_gen_usuario_uid_push where usuario_uid_push='" + uid.trim().replace("'", "''") + "' and usuario_uid_push_usuario_id="+rs.getInt("usuario_id");
												ResultSet rsUIDPush = dbm.doQuerySelect2(cquery);
												
												if(!rsUIDPush.next()) {
													
													cquery = "insert into sh_principal.tbl_gen_usuario_uid_push (usuario_uid_push_usuario_id,usuario_uid_push_dispositivo_plataforma,usuario_uid_push_dispositivo_informacion,usuario_uid_push) values("+
															rs.getInt("usuario_id")+",'"+(plataforma==null ? "" : plataforma.replace("'", "''"))+"','"+(dispositivoInformacion==null ? "" : dispositivoInformacion.replace("'", "''"))+"','"+uid.trim().replace("'", "''")+"')";
													dbm.doQueryUpdate(cquery);
													
												}
	
											}
										} catch (Exception ex) {
											
											// A push-UID failure sets error, but the user is still
											// put in the result, so callers can receive both.
											error = ex.toString();
											
										}
										
										resultado.put("usuario", usuario);
									}
									else {
										error = "Usuario bloqueado o sin acceso a la APP. Contacte al administrador del sistema.";
									}
									
								}
								else {
									error = "Usuario bloqueado o sin acceso a la APP. Contacte al administrador del sistema.";	
								}
								
							}
							else {
								error = "Usuario o contraseña incorrectos.";
							}
							
							// Commit also runs after a failed login, ending a transaction that
							// changed nothing. The close at the end of the method is then a no-op
							// on the closed connection.
							dbm.doQueryUpdate("commit;");
							dbm.getConexion().close();
							
						} catch (SQLException ex) {
							
							System.out.println(ex.toString());
							// An SQL error from the login or menu queries replaces any message,
							// and the rollback undoes a push-UID insert made in this transaction.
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
					dbm.getConexion().close();
					
				} else {
					
					error = "Error al intentar conectar.";
					
				}
				
			}	else {
				
				System.out.println(conexion.get("error").toString());
				error = conexion.get("error").toString();
				
			}
			} 
		catch (Exception ex) {
			
			System.out.println(ex.toString());
			error = ex.toString();
			
		}
		
		resultado.put("error", error);
		return resultado;
		
	}

	/**
	 * Two or more words give the first letters of the first and last words, and one word gives its
	 * first two letters. For example, "Mundo Animal" gives "MA", "Veterinaria" gives "VE" and "X"
	 * gives "X". Null or blank names give "".
	 */
	private static String abreviatura(String nombre) {
		if (nombre == null) return "";
		String[] p = nombre.trim().toUpperCase().split("\\s+");
		if (p.length == 0 || p[0].isEmpty()) return "";
		if (p.length == 1) return p[0].length() >= 2 ? p[0].substring(0, 2) : p[0];
		return "" + p[0].charAt(0) + p[p.length - 1].charAt(0);
	}
	/**
	 * Draws 15 characters uniformly from a 64-symbol alphabet with SecureRandom, which gives 15 ×
	 * 6 = 90 bits of randomness. Creating a new SecureRandom on each call keeps the method free of
	 * shared state.
	 */
	public static String nextToken(){
    	   final String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@!";
    	   final int SECURE_TOKEN_LENGTH = 15;

    	   SecureRandom random = new SecureRandom();
    	char[] symbols = CHARACTERS.toCharArray();
    	char[] buf = new char[SECURE_TOKEN_LENGTH];

    	    for (int idx = 0; idx < buf.length; ++idx){
    	        buf[idx] = symbols[random.nextInt(symbols.length)];
    	    }
        return new String(buf);
    	}

}
