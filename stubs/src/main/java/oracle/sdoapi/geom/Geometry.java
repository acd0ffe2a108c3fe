/*
 * Stand-in for Oracle's oracle.sdoapi.geom.Geometry (sdoapi.jar of Oracle Spatial 8i/9i; not served by
 * any registry). Here it is a small geometry tree: a point or a line string holds its coordinates,
 * a polygon its rings (line strings, the exterior first) and a multi-geometry or collection its
 * members. AdapterSDO makes them from SDO_GEOMETRY; GeoTools' AdapterJTS stand-in turns them into JTS.
 */
package oracle.sdoapi.geom;

public interface Geometry {

    int POINT = 1;
    int LINESTRING = 2;
    int POLYGON = 3;
    int COLLECTION = 4;
    int MULTIPOINT = 5;
    int MULTILINESTRING = 6;
    int MULTIPOLYGON = 7;

    /** One of POINT ... MULTIPOLYGON (the SDO_GTYPE type codes). */
    int getGeometryType();

    /** SDO_SRID, or 0 when the column holds NULL. */
    int getSRID();

    /** Coordinates per vertex in getOrdinates(): 2 (x, y) or 3 (x, y, z); LRS measures are dropped. */
    int getDimensionality();

    /** Vertices of a POINT or LINESTRING, x, y[, z] after each other; null for the other types. */
    double[] getOrdinates();

    /** Rings of a POLYGON (exterior first) or members of a multi-geometry/collection; empty otherwise. */
    Geometry[] getParts();
}
