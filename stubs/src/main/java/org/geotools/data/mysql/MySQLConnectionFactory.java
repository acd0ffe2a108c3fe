// Stand-in for GeoTools 2.0's org.geotools.data.mysql.MySQLConnectionFactory (not served by any registry).
// Builds jdbc:mysql://host:port/db and hands on to the MySQL JDBC driver through DriverManager.
package org.geotools.data.mysql;

import java.sql.SQLException;

import org.geotools.data.jdbc.ConnectionPool;

public class MySQLConnectionFactory
{
  private static final String DRIVER = "com.mysql.jdbc.Driver";
  private final String url;

  public MySQLConnectionFactory( String host, int port, String dataBase )
  {
    this.url = "jdbc:mysql://" + host + ":" + port + "/" + dataBase;
  }

  public ConnectionPool getConnectionPool( String user, String password ) throws SQLException
  {
    return ConnectionPool.getPool( DRIVER, url, user, password );
  }
}
