// Stand-in for GeoTools 2.0's org.geotools.data.jdbc.ConnectionPool (not served by any registry).
// A small pool over java.sql.DriverManager: getConnection() hands out a wrapper whose close()
// puts the physical connection back; idle connections are reused while they are still valid.
package org.geotools.data.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConnectionPool
{
  private static final Logger LOGGER = Logger.getLogger( ConnectionPool.class );
  private static final int VALID_TIMEOUT_SECONDS = 5;

  /** Pools shared by URL and login, so that factories created again reuse their connections. */
  private static final Map POOLS = new HashMap();

  private final String url;
  private final Properties info;
  private final LinkedList idle = new LinkedList();

  /**
   * @param url JDBC URL
   * @param user user name (may be null)
   * @param password password (may be null)
   */
  private ConnectionPool( String url, String user, String password )
  {
    this.url = url;
    this.info = new Properties();
    if ( user != null ) info.setProperty( "user", user );
    if ( password != null ) info.setProperty( "password", password );
  }

  /**
   * Returns the shared pool for this URL and login, creating it the first time.
   * @param driver class name of the JDBC driver, loaded so that DriverManager knows it
   */
  public static ConnectionPool getPool( String driver, String url, String user, String password )
      throws SQLException
  {
    try
    {
      Class.forName( driver );
    }
    catch ( ClassNotFoundException e )
    {
      throw new SQLException( "JDBC driver " + driver + " not on the class path" );
    }
    String key = url + "\u0000" + user + "\u0000" + password;
    synchronized ( POOLS )
    {
      ConnectionPool pool = (ConnectionPool) POOLS.get( key );
      if ( pool == null )
      {
        pool = new ConnectionPool( url, user, password );
        POOLS.put( key, pool );
      }
      return pool;
    }
  }

  /** Returns a pooled connection; closing it gives the connection back to the pool. */
  public Connection getConnection() throws SQLException
  {
    Connection physical = null;
    synchronized ( idle )
    {
      while ( physical == null && !idle.isEmpty() )
      {
        Connection c = (Connection) idle.removeFirst();
        if ( isUsable( c ) ) physical = c;
        else closeQuietly( c );
      }
    }
    if ( physical == null )
    {
      LOGGER.debug( "Opening a new connection to " + url );
      physical = DriverManager.getConnection( url, info );
    }
    return wrap( physical );
  }

  private boolean isUsable( Connection c )
  {
    try
    {
      return !c.isClosed() && c.isValid( VALID_TIMEOUT_SECONDS );
    }
    catch ( Throwable t )
    {
      return false;
    }
  }

  private static void closeQuietly( Connection c )
  {
    try
    {
      c.close();
    }
    catch ( SQLException e )
    {
      // ignored
    }
  }

  /** Called when a handed-out connection is closed. */
  void release( Connection physical )
  {
    try
    {
      if ( physical.isClosed() ) return;
      if ( !physical.getAutoCommit() )
      {
        physical.rollback();
        physical.setAutoCommit( true );
      }
    }
    catch ( SQLException e )
    {
      closeQuietly( physical );
      return;
    }
    synchronized ( idle )
    {
      idle.addLast( physical );
    }
  }

  /*
   * The wrapper implements every public interface of the driver's connection class, so that
   * casts to driver interfaces (e.g. org.postgresql.PGConnection) keep working.
   */
  private Connection wrap( Connection physical )
  {
    Set interfaces = new LinkedHashSet();
    interfaces.add( Connection.class );
    for ( Class c = physical.getClass(); c != null; c = c.getSuperclass() )
    {
      addInterfaces( c, interfaces );
    }
    ClassLoader loader = physical.getClass().getClassLoader();
    if ( loader == null ) loader = Connection.class.getClassLoader();
    Class[] types = (Class[]) interfaces.toArray( new Class[interfaces.size()] );
    try
    {
      return (Connection) Proxy.newProxyInstance( loader, types, new Handler( physical ) );
    }
    catch ( IllegalArgumentException e )
    {
      // some interface not visible from the driver's loader: plain java.sql.Connection only
      return (Connection) Proxy.newProxyInstance( ConnectionPool.class.getClassLoader(),
          new Class[] { Connection.class }, new Handler( physical ) );
    }
  }

  private static void addInterfaces( Class c, Set result )
  {
    Class[] ifs = c.getInterfaces();
    for ( int i = 0; i < ifs.length; i++ )
    {
      if ( Modifier.isPublic( ifs[i].getModifiers() ) ) result.add( ifs[i] );
      addInterfaces( ifs[i], result );
    }
  }

  private class Handler implements InvocationHandler
  {
    private Connection physical;

    Handler( Connection physical )
    {
      this.physical = physical;
    }

    public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
    {
      String name = method.getName();
      int n = ( args == null ) ? 0 : args.length;
      if ( name.equals( "close" ) && n == 0 )
      {
        Connection c = physical;
        physical = null;
        if ( c != null ) release( c );
        return null;
      }
      if ( name.equals( "isClosed" ) && n == 0 )
      {
        return Boolean.valueOf( physical == null || physical.isClosed() );
      }
      if ( name.equals( "equals" ) && n == 1 )
      {
        return Boolean.valueOf( proxy == args[0] );
      }
      if ( name.equals( "hashCode" ) && n == 0 )
      {
        return Integer.valueOf( System.identityHashCode( proxy ) );
      }
      if ( name.equals( "toString" ) && n == 0 )
      {
        return "pooled " + physical;
      }
      if ( physical == null )
      {
        throw new SQLException( "Connection is closed" );
      }
      try
      {
        return method.invoke( physical, args );
      }
      catch ( InvocationTargetException e )
      {
        throw e.getTargetException();
      }
    }
  }
}
