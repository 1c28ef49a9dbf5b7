/*
 * Wraps one JDBC connection and runs SQL text against it, returning rows as Object arrays, a
 * single value, a sequence value or an affected-row count. conectar must run once before any query
 * method, because each of them first asks the stored connection whether it is closed and
 * reconnects through conectar if so. Select results are read fully into lists and their statements
 * closed, except in doQuerySelect2, which hands back a live scrollable result set. Parameterised
 * writes go through getPrepareStatement and then DoPreparedStatement, which runs and closes the
 * statement.
 */
package com.elvarex.LACMundoAnimalAPI.utilitarios;

import com.elvarex.LACMundoAnimalAPI.aplicacion.ValoresEstaticos;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBManager {
    /**
     * The single connection shared by every query method; it stays null until conectar or
     * setConexion assigns it.
     */
    private Connection conexion;
    String url;   
    String driver;
    String usuario;
    String password;

    public DBManager(String url, String driver, String usuario, String password) {
        this.url = url;
        this.driver = driver;
        this.password = password;
        this.usuario = usuario;
    }
    /**
     * Takes all four connection settings from the application's static values instead of
     * arguments.
     */
    public DBManager() {
      this.url = ValoresEstaticos.url_db;
      this.driver = ValoresEstaticos.driver_db;
      this.usuario = ValoresEstaticos.usuario_db;
      this.password = ValoresEstaticos.password_db;

    }
    
    /**
     * Loads the driver class by name first so it can register with DriverManager, then replaces
     * the stored connection with a new one. Any earlier connection is not closed here.
     */
    public void conectar() throws ClassNotFoundException, SQLException {
        Class.forName(driver);
        setConexion(DriverManager.getConnection(url, usuario, password));

    }

    public void desconecta() throws SQLException {
        getConexion().close();
    }

    public ArrayList<Object[]> doQuerySelect(String query) throws SQLException {
        
        // Reopens a closed connection before use. A missing driver class is only logged, so
        // execution continues on the same connection and the next JDBC call can then fail.
        if(getConexion().isClosed()){
                    try {
                        conectar();
                    } catch (ClassNotFoundException ex) {
                        Logger.getLogger(DBManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
        }
        Statement stmt = getConexion().createStatement();
        try {

            ResultSet rs = stmt.executeQuery(query);
            ResultSetMetaData rsm = rs.getMetaData();
            int cantCols = rsm.getColumnCount();
            ArrayList<Object[]> datos = new ArrayList<Object[]>();

            while (rs.next()) {

                Object[] fila = new Object[cantCols];

                // JDBC columns are numbered from 1, so column i lands in array slot i-1. Every
                // value is read as a string, whatever its SQL type.
                for (int i = 1; i <= cantCols; i++) {

                    fila[i - 1] = rs.getString(i);
                }
                datos.add(fila);

            }
            return datos;
        } finally {
            stmt.close();
        }
    }

    /**
     * Reads only the first tipos.length columns by position, choosing the getter from each class;
     * a class not listed is read as a string. The primitive getters turn SQL NULL into false or 0,
     * while dates, timestamps and strings stay null. So a row typed [Integer, Date] that holds
     * NULL, NULL becomes [0, null].
     */
    public ArrayList<Object[]> doQuerySelect(String query, Class[] tipos) throws SQLException {
        if(getConexion().isClosed()){
                    try {
                        conectar();
                    } catch (ClassNotFoundException ex) {
                        Logger.getLogger(DBManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
        }
        Statement stmt = getConexion().createStatement();
        try {

            ResultSet rs = stmt.executeQuery(query);
            ArrayList<Object[]> datos = new ArrayList<Object[]>();

            while (rs.next()) {

                Object[] fila = new Object[tipos.length];

                for (int i = 1; i <= tipos.length; i++) {
                    if (tipos[i - 1].equals(Boolean.class)) {
                        fila[i-1] = rs.getBoolean(i);
                    } else {
                        if (tipos[i - 1].equals(Double.class)) {
                            fila[i-1] = (rs.getDouble(i));
                        } else {
                            if (tipos[i - 1].equals(Integer.class)) {
                                 fila[i-1] = (rs.getInt(i));
                            } else {
                                if(tipos[i-1].equals(Date.class)){
                                     fila[i-1] = (rs.getDate(i));
                                }else{if(tipos[i-1].equals(Timestamp.class)){
                                     fila[i-1] = rs.getTimestamp(i);
                                }else{if(tipos[i-1].equals(Long.class)){
                                     fila[i-1] = rs.getLong(i);
                                }else{
                                      fila[i-1] = rs.getString(i);
                                }
                               
                                }
                                }
                            }
                        }

                    }
                }
                datos.add(fila);

            }
            return datos;
        } finally {
            stmt.close();
        }
    }
    
    /**
     * Like the positional overload, but reads each column by the name in cols, which must have at
     * least tipos.length entries. With incluir null, all columns are read. Otherwise a false entry
     * skips the column and leaves null in that slot, so incluir [true, false] with cols ["id",
     * "nombre"] yields [id value, null].
     */
    public ArrayList<Object[]> doQuerySelect(String query, Class[] tipos, Boolean[] incluir,String[] cols) throws SQLException {
        if(getConexion().isClosed()){
                    try {
                        conectar();
                    } catch (ClassNotFoundException ex) {
                        Logger.getLogger(DBManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
        }
        Statement stmt = getConexion().createStatement();
        try {

            ResultSet rs = stmt.executeQuery(query);
            ArrayList<Object[]> datos = new ArrayList<Object[]>();

            while (rs.next()) {

                Object[] fila = new Object[tipos.length];

                for (int i = 1; i <= tipos.length; i++) {
                    if ((incluir == null) || incluir[i - 1] ) {
                
                        if (tipos[i - 1].equals(Boolean.class)) {
                   
                            fila[i-1] = rs.getBoolean(cols[i-1]);
                         
                        } else {
                            if (tipos[i - 1].equals(Double.class)) {
                                fila[i-1] = (rs.getDouble(cols[i-1]));
                            } else {
                                if (tipos[i - 1].equals(Integer.class)) {
                                     fila[i-1] = (rs.getInt(cols[i-1]));
                                } else {
                                    if(tipos[i-1].equals(Date.class)){
                                        fila[i-1] = (rs.getDate(cols[i-1]));
                                    }else{if(tipos[i-1].equals(Timestamp.class)){
                                        fila[i-1] = rs.getTimestamp(cols[i-1]);
                                    }else{if(tipos[i-1].equals(Long.class)){
                                         fila[i-1] = rs.getLong(cols[i-1]);
                                    }else{
                                        fila[i-1] = rs.getString(cols[i-1]);
                                    }
                                   
                                    }
                                    }
                                }
                            }

                        }
                    }
                }
                datos.add(fila);

            }
            return datos;
        } finally {
            stmt.close();
        }
    }
    /**
     * Builds the query by joining the pieces as text, so condiciones is inserted as written: tabla
     * "x", campo "nombre" and condiciones "id=5" give "select nombre from x where id=5". The value
     * is read back by the label campo, so campo must name one result column.
     */
    public Object doQuerySelect(String tabla, String campo, String condiciones , Class tipo) throws SQLException{
          if(getConexion().isClosed()){
                    try {
                        conectar();
                    } catch (ClassNotFoundException ex) {
                        Logger.getLogger(DBManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
        }
        Statement stmt = getConexion().createStatement();
        try {
            Object valor = null;
            String query = "select "+ campo + " from "+tabla+" where " + condiciones;
            ResultSet rs = stmt.executeQuery(query);
            rs.getMetaData();
             rs.next();
              // getRow is 0 when next found no row, and only the first row is ever read. With no
              // row, Double, Integer and String get 0.0, 0 and an empty string, and every other
              // type gets null.
              if (rs.getRow() > 0) {
                   if (tipo.equals(Boolean.class)) {
                          valor = rs.getBoolean(campo);
                    } else {
                        if (tipo.equals(Double.class)) {
                             valor=(rs.getDouble(campo));
                        } else {
                            if (tipo.equals(Integer.class)) {
                                valor = (rs.getInt(campo));
                            } else {
                                if(tipo.equals(Date.class)){
                                    valor = (rs.getDate(campo));
                                }else{if(tipo.equals(Timestamp.class)){
                                    valor = rs.getTimestamp(campo);
                                }else{
                                    if(tipo.equals(Long.class)){
                                        valor = rs.getLong(campo);
                                    }else{
                                         valor = rs.getString(campo);
                                    }
                               
                                    
                                }
                                }
                            }
                        }

                    }
              }else{
                  if(tipo.equals(Double.class)) valor = 0.0;
                  else if(tipo.equals(Integer.class)) valor = 0;
                  else if(tipo.equals(String.class)) valor = "";
                  else valor = null;
              }
              return valor;
        } finally {
            stmt.close();
        }
    }
    /**
     * Uses PostgreSQL's currval, which reports the value last produced by nextval in the same
     * session, so it must run on the connection that drew that value. The sequence name is placed
     * inside quotes as given, and the method returns null if no row comes back.
     */
    public Integer doQueryCurrval(String secuencia) throws SQLException{
          if(getConexion().isClosed()){
                      try {
                          conectar();
                      } catch (ClassNotFoundException ex) {
                          Logger.getLogger(DBManager.class.getName()).log(Level.SEVERE, null, ex);
                      }
          }
          Statement stmt = getConexion().createStatement();
          try {
              Integer  valor = null;
          
              String query = "select currval('"+ secuencia +"');";
         
          
              ResultSet rs = stmt.executeQuery(query);
              rs.getMetaData();
          
              while (rs.next()) valor = rs.getInt(1);
              return valor;
          } finally {
              stmt.close();
          }
      }

    /**
     * Prints the SQL to standard output, then returns a result set whose statement the caller must
     * close, for example through the result set's getStatement. Only when execution fails is the
     * statement closed here, before the exception is rethrown.
     */
    public ResultSet doQuerySelect2(String sql) throws SQLException {
        System.out.println(sql);
        ResultSet resultado = null;
        if(getConexion().isClosed()){
                    try {
                        conectar();
                    } catch (ClassNotFoundException ex) {
                        Logger.getLogger(DBManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
        }
        // The statement stays open: the caller scrolls the returned result set
        Statement stmt = getConexion().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,  //give user ability to iterate the result set as he wishes (Scroll)
      				ResultSet.CONCUR_READ_ONLY);

        try {
            resultado = stmt.executeQuery(sql);
        } catch (SQLException ex) {
            stmt.close();
            throw ex;
        }

        return resultado;
    }

    /**
     * Prints the statement, runs it with executeUpdate and returns the row count that
     * executeUpdate reports. The statement is closed even when execution throws.
     */
    public int doQueryUpdate(String query) throws SQLException {
        System.out.println(query);
        if(getConexion().isClosed()){
                    try {
                        conectar();
                    } catch (ClassNotFoundException ex) {
                        Logger.getLogger(DBManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
        }
        Statement stmt = getConexion().createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
      				ResultSet.CONCUR_READ_ONLY);
        try {
            return stmt.executeUpdate(query);
        } finally {
            stmt.close();
        }
    }
    /**
     * Returns an open prepared statement for the caller to bind parameters on. Passing it to
     * DoPreparedStatement runs and closes it; otherwise the caller must close it.
     */
    public PreparedStatement getPrepareStatement(String sql) throws SQLException{
        if(getConexion().isClosed()){
                    try {
                        conectar();
                    } catch (ClassNotFoundException ex) {
                        Logger.getLogger(DBManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
        }
        return getConexion().prepareStatement(sql);
    }
    /**
     * Returns true when the update touched at least one row, so an update matching nothing gives
     * false. The statement is closed in every case and cannot be reused afterwards.
     */
    public Boolean DoPreparedStatement(PreparedStatement pstmt) throws SQLException{
        try {
            int fila = pstmt.executeUpdate();
            return (fila > 0);
        } finally {
            pstmt.close();
        }
        
    }

    /**
     * @return the conexion
     */
    public Connection getConexion() {
        return conexion;
    }

    /**
     * @param conexion the conexion to set
     */
    public void setConexion(Connection conexion) {
        this.conexion = conexion;
    }
}
