// Stand-in for GeoTools 2.0's org.geotools.data.shapefile.shp.ShapeType (not served by any registry).
// Only the constants the project names; the ids are the ESRI shapefile type codes.
package org.geotools.data.shapefile.shp;

public final class ShapeType
{
  public static final ShapeType POINT = new ShapeType( 1, "Point" );
  public static final ShapeType ARC = new ShapeType( 3, "Arc" );
  public static final ShapeType POLYGON = new ShapeType( 5, "Polygon" );
  public static final ShapeType MULTIPOINT = new ShapeType( 8, "MultiPoint" );

  public final int id;
  public final String name;

  private ShapeType( int id, String name )
  {
    this.id = id;
    this.name = name;
  }

  public String toString()
  {
    return name;
  }
}
