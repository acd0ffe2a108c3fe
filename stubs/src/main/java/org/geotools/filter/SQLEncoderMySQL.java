// Stand-in for GeoTools 2.0's org.geotools.filter.SQLEncoderMySQL (not served by any registry).
// MySQL treats the backslash as an escape character inside string literals.
package org.geotools.filter;

public class SQLEncoderMySQL extends SQLEncoder
{
  public SQLEncoderMySQL()
  {
  }

  protected String escapeString( String s )
  {
    return super.escapeString( s.replace( "\\", "\\\\" ) );
  }
}
