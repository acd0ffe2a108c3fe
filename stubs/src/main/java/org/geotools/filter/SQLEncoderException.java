// Stand-in for GeoTools 2.0's org.geotools.filter.SQLEncoderException (not served by any registry).
package org.geotools.filter;

public class SQLEncoderException extends Exception
{
  public SQLEncoderException( String message )
  {
    super( message );
  }
}
