// Stand-in for GeoTools 2.0's org.geotools.filter.SQLEncoderOracle (not served by any registry).
// Attribute filters only (see SQLEncoder); the SRID would only matter for spatial filters,
// which the stand-in's filter model does not hold.
package org.geotools.filter;

public class SQLEncoderOracle extends SQLEncoder
{
  public SQLEncoderOracle( int srid )
  {
  }
}
