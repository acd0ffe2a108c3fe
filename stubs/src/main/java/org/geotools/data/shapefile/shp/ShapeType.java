// Stand-in for GeoTools 2.0's org.geotools.data.shapefile.shp.ShapeType (not served by any registry).
// Only the constants the project names.
package org.geotools.data.shapefile.shp;

public final class ShapeType
{
  public static final ShapeType POINT = new ShapeType();
  public static final ShapeType ARC = new ShapeType();
  public static final ShapeType POLYGON = new ShapeType();
  public static final ShapeType MULTIPOINT = new ShapeType();

  private ShapeType()
  {
  }
}
