/*
 * Stand-in for Oracle's oracle.sdoapi.geom.GeometryFactory (sdoapi.jar of Oracle Spatial 8i/9i; not
 * served by any registry): makes the sdoapi geometries (see Geometry) that AdapterSDO decodes.
 * OraSpatialManager.getGeometryFactory() gives the one implementation.
 */
package oracle.sdoapi.geom;

public interface GeometryFactory {

    /**
     * @param type Geometry.POINT ... Geometry.MULTIPOLYGON
     * @param srid SDO_SRID (0 for none)
     * @param dimensionality 2 or 3
     * @param ordinates vertices of a point or line string (null for the other types)
     * @param parts rings of a polygon or members of a multi-geometry (null for points and lines)
     */
    Geometry createGeometry(int type, int srid, int dimensionality, double[] ordinates, Geometry[] parts);
}
