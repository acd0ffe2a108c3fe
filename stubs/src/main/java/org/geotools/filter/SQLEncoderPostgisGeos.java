// Stand-in for GeoTools 2.0's org.geotools.filter.SQLEncoderPostgisGeos (not served by any registry).
// Attribute filters only (see SQLEncoder); standard SQL quoting suits PostgreSQL.
package org.geotools.filter;

public class SQLEncoderPostgisGeos extends SQLEncoder
{
  public SQLEncoderPostgisGeos()
  {
  }
}
