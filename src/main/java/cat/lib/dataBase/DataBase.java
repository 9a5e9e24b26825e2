/*
 * Keeps connection settings and one JDBC Connection, and reports failures by writing into a
 * caller-supplied ErrorEx instead of throwing. A caller first loads a driver with setDriver, sets
 * server, schema, username and password, then calls connect. connect, removeDriver and setDriver
 * each check ex.getError() before doing their main work, so an error already recorded in the same
 * ErrorEx, including one from their own disconnect step, stops them. Commit and rollback are done
 * by a new Query bound to this instance, which reads the shared connection.
 */
package cat.lib.dataBase;

import cat.lib.errors.ErrorEx;
import cat.lib.files.LogsFile;
import cat.lib.utils.StringUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DataBase {
  public static final String SQL_ERROR = "SQL_ERROR";
  public static final String DRIVER_NOT_FOUND = "DRIVER_NOT_FOUND";
  public static final String CONNECT_ERROR = "CONNECT_ERROR";
  public static final String NOT_CONNECTED_ERROR = "NOT_CONNECTED_ERROR";
  public static final String DISCONNECT_ERROR = "DICONNECT_ERROR";
  public static final String UNREGISTER_DRIVER_ERROR = "UNREGISTER_DRIVER_ERROR";

// PROPIETATS

  LogsFile logs=null;
  /**
   * autoCommit is only a stored flag here; connect always switches the JDBC connection itself to
   * manual commit whatever this value is.
   */
  int unCommitTransactions = 0;
  boolean autoCommit = true;
  boolean autoReconnect = true;

  private String driver="";
  private String server="";
  private String schema="";
  private String username="";
  private String password="";
  /**
   * connected becomes true only after getConnection succeeds and is cleared together with
   * connection, except when close fails.
   */
  private boolean connected = false;
  private boolean driverLoaded = false;
  Connection connection = null;

  // CONSTRUCTOR

  public DataBase() {
  }

  // CONECTAR


  public void connect(ErrorEx ex) {

    // DESCONECTAR PRIMER (Si estava connectat)

    if (connected) {
      // Reconnecting closes the current connection first; if closing fails, the recorded error
      // makes the check below skip opening a new one.
      disconnect(ex);
    }

    // CONECTAR

    if (ex.getError() == null) {
      // Only a successful setDriver sets driverLoaded, so calling connect before it records
      // CONNECT_ERROR.
      if (driverLoaded) {
        System.out.println("Connectant amb la base de dades...");
        System.out.println("Driver: " + driver);
        System.out.println("Server: " + server);
        System.out.println("Schema: " + schema);
        System.out.println("Username: " + username);
        System.out.println("Password: ********");
        try {
          DriverManager.registerDriver(DriverManager.getDriver(server));
          connection = DriverManager.getConnection(server + "/" + schema + "?characterEncoding=utf8", username, password);
          // With auto-commit off, changes become permanent only through commit.
          connection.setAutoCommit(false);
          connected = true;
        } catch (SQLException e){
          System.out.println("CONNECT ERROR: " + e.getMessage());
          ex.setError(CONNECT_ERROR
             , "ACTION:CONNECT"
             , "TRACE:DataBase.connect"
             , "DRIVER: " + driver
             , "SERVER: " + server
             , "DESCRIPTION: Imposible conectarse a la base de datos"
             , "MESSAGE: " + e.getMessage()
          );
          connected = false;
          connection = null;
        }
      }
      else  {
        System.out.println("DRIVER ERROR: Not loadded");
        ex.setError(CONNECT_ERROR
          , "ACTION:CONNECT"
          , "TRACE:DataBase.connect"
          , "DESCRIPTION: Driver no cargado"
          , "DRIVER:" + driver
        );
      }
    }
  }


  // DESCONECTAR

  public void disconnect(ErrorEx ex) {
    // Calling this while not connected is itself recorded as an error, which is why the other
    // methods check connected before calling it.
    if (connected) {
      try {
        connection.close();
        // If close throws, connected stays true and connection is kept.
        connected = false;
        connection = null;
      } catch (SQLException e) {
        ex.setError(DISCONNECT_ERROR
           , "ACTION:DISCONNECT"
           , "TRACE:DataBase.disconnect"
           , "DESCRIPTION: Se ha producido un error al intentar desconectar la base de datos"
           , "MESSAGE:" + e.getMessage()
        );
      }
    }
    else {
      ex.setError(DISCONNECT_ERROR
        , "ACTION:DISCONNECT"
        , "TRACE:DataBase.disconnect"
        , "DESCRIPTION: La base de datos no está conectada"
      );
    }
  }


  // ELIMINAR DRIVER ODBC

  public void removeDriver(ErrorEx ex) {
    // Without a loaded driver nothing happens and no error is recorded.
    if (driverLoaded) {
      if (connected) {
        disconnect(ex);
      }

      if (ex.getError() == null) {
        try  {
          // The driver to deregister is looked up from the current server URL, not from the stored
          // class name.
          DriverManager.deregisterDriver(DriverManager.getDriver(server));
        }  catch (SQLException e)  {
          ex.setError(UNREGISTER_DRIVER_ERROR
            , "ACTION:REMOVE_DRIVER"
            , "TRACE:DataBase.removeDriver"
            , "DESCRIPTION: No se ha podido de-registrar el driver ODBC"
            , "DRIVER:" + driver
            , "EXCEPTION:" + e.getMessage()
          );
        }
      }
    }
  }


  // FER UN COMMIT

  public void commit(ErrorEx ex) {
    // The new Query does the commit and reports any failure through ex.
    Query query = new Query(this);
    query.commit(ex);
  }

  // FER UN ROLLBACK

  public void rollback() {
    // No ErrorEx is passed, so failures cannot be reported back to the caller here.
    Query query = new Query(this);
    query.rollback();
  }



  // SETTERS

  public void setDriver(String nomDriver, ErrorEx ex) {
    if (connected) { disconnect(ex); }

    if (ex.getError() == null) {
      // Clearing the flag before loading means an empty name or a failed load leaves no driver
      // loaded.
      driverLoaded = false;
      if (!StringUtils.isEmpty(nomDriver)) {
        try {
          // Loading the class lets a JDBC driver register itself with DriverManager.
          Class.forName(nomDriver);
          // driver is replaced only on success; after a failure it still holds the old name while
          // driverLoaded is false.
          driver = nomDriver;
          driverLoaded = true;
        }  catch  (ClassNotFoundException e) {
          ex.setError(DRIVER_NOT_FOUND
            , "ACTION:SET_DRIVER"
            , "TRACE:DataBase.setDriver"
            , "DRIVER:" + nomDriver
            , "DESCRIPTION: No se ha podido cargar el driver"
            , "MESSAGE: " + e.getMessage()
          );
        }
      }
      else {
        ex.setError(DRIVER_NOT_FOUND
          , "ACTION:SET_DRIVER"
          , "TRACE:DataBase.setDriver"
          , "DRIVER: Null or empty"
          , "DESCRIPTION: No se ha indicado el nombre del driver a cargar"
          , "MESSAGE: Null driver"
        );
      }
    }
  }



  // GETTERS

  public boolean getAutoCommit() {
    return autoCommit;
  }

  public boolean getAutoReconnect() {
    return autoReconnect;
  }

  public Connection getConnection() {
    return connection;
  }

  public String getDriver() {
    return driver;
  }

  public String getPassword() {
    return password;
  }

  public String getSchema() {
    return schema;
  }

  public String getServer() {
    return server;
  }

  public int getUnCommitTransactions() {
    return unCommitTransactions;
  }

  public String getUsername() {
    return username;
  }

  /**
   * Returns the same field as getAutoCommit.
   */
  public boolean isAutoCommit() {
    return autoCommit;
  }

  public boolean isConnected() {
    return connected;
  }

  // SETTERS

  public void setAutoCommit(boolean autoCommit) {
    this.autoCommit = autoCommit;
  }

  public void setAutoReconnect(boolean autoReconnect) {
    this.autoReconnect = autoReconnect;
  }

  public void setLogsFile(LogsFile logs) {
    this.logs = logs;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setSchema(String schema) {
    this.schema = schema;
  }

  public void setServer(String server) {
    this.server = server;
  }

  public void setUsername(String username) {
    this.username = username;
  }


}
