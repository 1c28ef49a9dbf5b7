package com.elvarex.LACMundoAnimalAPI.utilitarios;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Tools {
	
	/**
	 * devuelve un valor string con la fecha actual  desde postgres-
	 * si falla toma la fecha actual de la maquina-
	 * dbManager debe tener cargada la conexion a la base activa-
	 */
	static public String getFechaHoraActualTexto(DBManager dbm) {
		// Stays "" if the query returns no row. On SQLException the local machine clock is used
		// with the same pattern.
		String fechaHora = "";
		String cquery = "select now() as fechaHora";
		try {
			ResultSet rs = dbm.doQuerySelect2(cquery);
			if (rs.next()) {
				SimpleDateFormat format =  new SimpleDateFormat("dd/MM/yyyy HH:mm");
				fechaHora = format.format(rs.getTimestamp("fechaHora"));
			}
		} catch (SQLException ex) {
			SimpleDateFormat format =  new SimpleDateFormat("dd/MM/yyyy HH:mm");
			Calendar fecha = new GregorianCalendar();
			fechaHora = format.format(fecha.getTime());
		}
		return fechaHora;
	}
	/**
	 * retorna true si el texto enviado tiene el formato de fecha "dd/mm/yyyy"
	 * o si esta vacio
	 * @param fecha
	 * @return
	 */
	public static boolean isFecha(String fecha) {
		// Blank input counts as valid; a null argument throws NullPointerException.
		if (fecha.trim().equals("")) return true;
        SimpleDateFormat sdfrmt = new SimpleDateFormat("dd/MM/yyyy");
        // Non-lenient, so day 32 or month 13 is rejected instead of rolling over.
        sdfrmt.setLenient(false);
        try{
            ParsePosition posicion = new ParsePosition(0);
            // This parse overload returns null instead of throwing, and the index check rejects
            // trailing characters after a valid date; both go through the single catch.
            if (sdfrmt.parse(fecha, posicion) == null || posicion.getIndex() < fecha.length()) throw new ParseException(fecha, posicion.getIndex());
            System.out.println(fecha+" is valid date format");
            return true;
        }catch(ParseException e ){
            System.out.println(fecha+" is Invalid Date format");
            return false;
        }
    }
	
	/**
	 * Null, values outside the int range and decimals give false; a leading sign is accepted.
	 */
	public static boolean isInteger(String numero) {
		  try { 
		    Integer.parseInt(numero); 
		  } catch(NumberFormatException e) { 
		    return false; 
		  }
		  // only got here if we didn't return false
		  return true;
		}
	
	
	public static String getUTCdatetimeAsString(String dateFormat) {
	    final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
	    // Formats the current instant in UTC, whatever the JVM default zone is.
	    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	    return sdf.format(new Date());
	}
		
	/**
	 * Retorna true si la cadena enviada es numerica-
	 * @param cadena
	 * @return
	 */
	public static boolean isNumeric(String cadena){
		try {
			// Accepts forms such as "NaN", "Infinity", "1e3" and surrounding spaces; null throws
			// NullPointerException instead of giving false.
			Double.parseDouble(cadena);
			return true;
		} catch (NumberFormatException nfe){
			return false;
		}
	}
	
	/**
	 * Retorna la extension de un archivo devolviendo la porcion de texto luego del punto 
	 * depende de que el archivo venga con ruta completa incluyendo el nombre al final
	 * @param filename
	 * @return
	 */
	public static String getExtension(String filename) {
	    // Uses the last dot in the whole string, so "dir.v2/file" gives "v2/file" and "a." gives
	    // "".
	    int index = filename.lastIndexOf('.');
	    if (index == -1) {
	        return "";
	    } else {
	        return filename.substring(index + 1);
	    }
	}
	
	/**
	 * Retorna la extension de un archivo -- en caso de fallar la detecion de archivo
	 * devuele un mensaje en tipo String para su uso posterior
	 * @param filename cadena que contenga el nombre de un archivo en formato C:\\archivo.txt ...
	 * @return
	 */
	public static String getExtensionFile (String filename) {
		// Returns a message string instead of throwing: "nulo o directorio" for a folder, "que has
		// enviado?" for a path that is not an existing file.
		File f;
		f = new File(filename);
		if (f != null && !f.isDirectory()) {
			if (f.isFile()) {
				int index = filename.lastIndexOf('.');
			    if (index == -1) {
			        return "";
			    	} else {
			    		return filename.substring(index + 1);
			    	}
			} 		
			return "que has enviado?"; 
		}
		return "nulo o directorio";
	}
	
	/**
	 * devuelve la fecha actual usando el servidor-
	 * Si la consulta falla la fecha es la del sistema-
	 * @return
	 */
	public static Date getFechaActual(DBManager dbm){
		    // The local clock is the default, so an empty result or a failed query still returns a
		    // value; on success it is a java.sql.Date with no time.
		    Calendar calendario = new GregorianCalendar();
		    Date fecha = calendario.getTime();
			String cquery = "select now()::date as fecha";
			try {
				ResultSet rs = dbm.doQuerySelect2(cquery);
				if (rs.next()){
					fecha = rs.getDate("fecha");
				}
			} catch (SQLException e) {				
			}			
			return fecha;
		}
	
	/**
	 * devuelve la fecha-hora completas actual usando el servidor-
	 * Si la consulta falla la fecha es la del sistema-
	 * @return
	 */
	public static Date getFechaHoraActual(DBManager dbm){
		    // Same fallback as getFechaActual, but with the server timestamp including time.
		    Calendar calendario = new GregorianCalendar();
		    Date fecha = calendario.getTime();
			String cquery = "select now() as fecha";
			try {
				ResultSet rs = dbm.doQuerySelect2(cquery);
				if (rs.next()){
					fecha = rs.getTimestamp("fecha");
				}
			} catch (SQLException e) {				
			}			
			return fecha;
		}
	
	/**
	 * 
	 * @param destinatarios
	 * @param cuerpo
	 * @param asunto
	 * @param archivo
	 * @param nombreArchivo
	 * @param dbm
	 * @return vacio si anda todo bien,codigo de error en caso contrario
	 */
	public static String provicionarCorreo(String destinatarios,String cuerpo, String asunto, String archivo, String nombreArchivo,DBManager dbm) {
		// An empty string means success; otherwise it holds the exception text. Every value is
		// trimmed and all but archivo are upper-cased.
		String error= "";
		try {
			// las comillas simples se duplican para escaparlas dentro del literal SQL
			String cquery = "insert into sh_principal.tbl_gen_provicion_correo ("+
		"correo_cuerpo,correo_destinatarios,correo_asunto,correo_archivo,correo_nombre_archivo) VALUES "+	
		"('"+cuerpo.trim().toUpperCase().replace("'", "''")+"','"+destinatarios.trim().toUpperCase().replace("'", "''")+"','"+asunto.trim().toUpperCase().replace("'", "''")+"','"+
		archivo.trim().replace("'", "''")+"','"+nombreArchivo.trim().toUpperCase().replace("'", "''")+"');";
			dbm.doQueryUpdate(cquery);
		}catch (SQLException ex) {
			error = ex.toString();
		}
		return error;
	}
	
	/**
	 * mueve un archivo dado a un lugar dado, reemplazando el destino si existe
	 * nota...pathDestino se concatena con el nombre del archivo, por lo que debe
	 * terminar con el separador, por ejemplo "Servicios_Prestados/Detalle/".
	 * @param archivo
	 * @param pathDestino
	 */
	public static void moverArchivo(File archivo, String pathDestino){
		File f1 = new File(archivo.getAbsolutePath());
		File f2 = new File(pathDestino+archivo.getName());
		// The destination is deleted first so renameTo can take its place.
		f2.delete();
		f1.renameTo(f2);
		
	}
	
	/**
	 * devuelve la fecha actual ya formateada y lista para  usar-- si falla devuelve una cadena vacia-
	 * dbManager debe tener cargada la conexion a la base activa-
	 */
	public static String getFechaActualTexto(DBManager dbm,String formato) {
		// Returns "" on failure or no row; formato uses SimpleDateFormat patterns, and an invalid
		// pattern throws IllegalArgumentException out of this method.
		String fechaHora = "";
		String cquery = "select now() as fechaHora";
		try {
			ResultSet rs = dbm.doQuerySelect2(cquery);
			if (rs.next()) {
				SimpleDateFormat format =  new SimpleDateFormat(formato);
				fechaHora = format.format(rs.getTimestamp("fechaHora"));	
			}
		} catch (SQLException ex) {
			System.out.println(ex.toString());
		}
		return fechaHora;
	}
	
}
