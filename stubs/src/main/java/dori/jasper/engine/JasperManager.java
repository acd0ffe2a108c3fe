// Stand-in for JasperReports 0.5's dori.jasper.engine.JasperManager (not served by any registry).
// Hands on to net.sf.jasperreports: the compiled report (.jasper, as written by
// net.sf.jasperreports' JasperCompileManager) is loaded with JRLoader and filled with
// JasperFillManager, the project's data source being wrapped as a net.sf data source.
// Parameter values that are dori data sources (subreport rows) are wrapped the same way,
// so the report designs declare such parameters as net.sf.jasperreports.engine.JRDataSource.
package dori.jasper.engine;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

public class JasperManager
{
  public static JasperPrint fillReport( InputStream inputStream, Map parameters, JRDataSource dataSource )
      throws JRException
  {
    if ( inputStream == null )
    {
      throw new JRException( "No compiled report to fill (input stream is null)" );
    }
    try
    {
      Object loaded = JRLoader.loadObject( inputStream );
      if ( !( loaded instanceof JasperReport ) )
      {
        throw new JRException( "The input stream does not hold a compiled report: "
            + ( loaded == null ? "null" : loaded.getClass().getName() ) );
      }
      Map params = new HashMap();
      if ( parameters != null )
      {
        for ( Iterator it = parameters.entrySet().iterator(); it.hasNext(); )
        {
          Map.Entry e = (Map.Entry) it.next();
          Object value = e.getValue();
          if ( value instanceof JRDataSource )
          {
            value = new DataSourceAdapter( (JRDataSource) value );
          }
          params.put( String.valueOf( e.getKey() ), value );
        }
      }
      net.sf.jasperreports.engine.JRDataSource rows = ( dataSource == null )
          ? (net.sf.jasperreports.engine.JRDataSource) new JREmptyDataSource( 0 )
          : new DataSourceAdapter( dataSource );
      return new JasperPrint( JasperFillManager.fillReport( (JasperReport) loaded, params, rows ) );
    }
    catch ( net.sf.jasperreports.engine.JRException e )
    {
      throw unwrap( e );
    }
    catch ( JRRuntimeException e )
    {
      throw new JRException( e.getMessage(), e );
    }
  }

  /** Gives back the project's own exception if it was carried through net.sf. */
  private static JRException unwrap( Throwable t )
  {
    for ( Throwable c = t; c != null; c = c.getCause() )
    {
      if ( c instanceof JRException ) return (JRException) c;
    }
    return new JRException( t.getMessage(), t );
  }

  /** A dori data source seen as a net.sf.jasperreports one; field names are carried across. */
  static class DataSourceAdapter implements net.sf.jasperreports.engine.JRDataSource
  {
    private final JRDataSource source;

    DataSourceAdapter( JRDataSource source )
    {
      this.source = source;
    }

    public boolean next() throws net.sf.jasperreports.engine.JRException
    {
      try
      {
        return source.next();
      }
      catch ( JRException e )
      {
        throw new net.sf.jasperreports.engine.JRException( e.getMessage(), e );
      }
    }

    public Object getFieldValue( net.sf.jasperreports.engine.JRField field )
        throws net.sf.jasperreports.engine.JRException
    {
      try
      {
        return source.getFieldValue( new Field( field.getName() ) );
      }
      catch ( JRException e )
      {
        throw new net.sf.jasperreports.engine.JRException( e.getMessage(), e );
      }
    }
  }

  static class Field implements JRField
  {
    private final String name;

    Field( String name )
    {
      this.name = name;
    }

    public String getName()
    {
      return name;
    }

    public String toString()
    {
      return name;
    }
  }
}
