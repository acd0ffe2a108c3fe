/*
 * Stand-in for Oracle's oracle.sdoapi.OraSpatialManager (sdoapi.jar of Oracle Spatial 8i/9i; not
 * served by any registry): gives the GeometryFactory of the sdoapi stand-in, whose geometries are
 * plain immutable value objects.
 */
package oracle.sdoapi;

import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryFactory;

public class OraSpatialManager {

    private static final GeometryFactory FACTORY = new SimpleFactory();

    private OraSpatialManager() {
    }

    public static GeometryFactory getGeometryFactory() {
        return FACTORY;
    }

    private static class SimpleFactory implements GeometryFactory {
        public Geometry createGeometry(int type, int srid, int dimensionality, double[] ordinates,
                Geometry[] parts) {
            if (type < Geometry.POINT || type > Geometry.MULTIPOLYGON)
                throw new IllegalArgumentException("unknown geometry type " + type);
            if (dimensionality != 2 && dimensionality != 3)
                throw new IllegalArgumentException("dimensionality must be 2 or 3: " + dimensionality);
            boolean simple = type == Geometry.POINT || type == Geometry.LINESTRING;
            if (simple && (ordinates == null || ordinates.length % dimensionality != 0))
                throw new IllegalArgumentException("bad ordinates for geometry type " + type);
            return new SimpleGeometry(type, srid, dimensionality, simple ? ordinates.clone() : null,
                    simple || parts == null ? new Geometry[0] : parts.clone());
        }
    }

    private static class SimpleGeometry implements Geometry {
        private final int type;
        private final int srid;
        private final int dimensionality;
        private final double[] ordinates;
        private final Geometry[] parts;

        SimpleGeometry(int type, int srid, int dimensionality, double[] ordinates, Geometry[] parts) {
            this.type = type;
            this.srid = srid;
            this.dimensionality = dimensionality;
            this.ordinates = ordinates;
            this.parts = parts;
        }

        public int getGeometryType() {
            return type;
        }

        public int getSRID() {
            return srid;
        }

        public int getDimensionality() {
            return dimensionality;
        }

        public double[] getOrdinates() {
            return ordinates == null ? null : ordinates.clone();
        }

        public Geometry[] getParts() {
            return parts.clone();
        }
    }
}
