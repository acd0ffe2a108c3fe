// Stand-in for GeoTools 2.0's org.geotools.data.postgis.PostgisConnectionFactory (not served by any registry).
// Builds jdbc:postgresql://host:port/db and hands on to the PostgreSQL JDBC driver through DriverManager.
package org.geotools.data.postgis;

import java.sql.SQLException;

import org.geotools.data.jdbc.ConnectionPool;

public class PostgisConnectionFactory
{
  private static final String DRIVER = "org.postgresql.Driver";
  private final String url;
  private String user;
  private String password;

  public PostgisConnectionFactory( String host, int port, String dataBase )
  {
    this.url = "jdbc:postgresql://" + host + ":" + port + "/" + dataBase;
  }

  public void setLogin( String user, String password )
  {
    this.user = user;
    this.password = password;
  }

  public ConnectionPool getConnectionPool() throws SQLException
  {
    return ConnectionPool.getPool( DRIVER, url, user, password );
  }
}
