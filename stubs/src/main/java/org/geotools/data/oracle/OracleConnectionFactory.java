// Stand-in for GeoTools 2.0's org.geotools.data.oracle.OracleConnectionFactory (not served by any registry).
// Builds jdbc:oracle:thin:@host:port:instance and hands on to the Oracle JDBC driver through DriverManager.
package org.geotools.data.oracle;

import java.sql.SQLException;

import org.geotools.data.jdbc.ConnectionPool;

public class OracleConnectionFactory
{
  private static final String DRIVER = "oracle.jdbc.OracleDriver";
  private final String url;

  public OracleConnectionFactory( String host, String port, String instance )
  {
    this.url = "jdbc:oracle:thin:@" + host + ":" + port + ":" + instance;
  }

  public ConnectionPool getConnectionPool( String user, String password ) throws SQLException
  {
    return ConnectionPool.getPool( DRIVER, url, user, password );
  }
}
