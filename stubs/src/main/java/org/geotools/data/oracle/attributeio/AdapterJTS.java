/*
 * Stand-in for GeoTools 2.0's org.geotools.data.oracle.attributeio.AdapterJTS (not served by any
 * registry): exportGeometry turns an oracle.sdoapi geometry (as decoded by the AdapterSDO stand-in
 * from SDO_GEOMETRY) into the JTS 1.13 geometry of the same shape, with the SDO_SRID as its SRID.
 */
package org.geotools.data.oracle.attributeio;

import java.util.HashMap;
import java.util.Map;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;

public class AdapterJTS {

    private final Map jtsFactories = new HashMap();

    public AdapterJTS(oracle.sdoapi.geom.GeometryFactory sdoFactory) {
    }

    /**
     * @param targetClass the JTS class wanted (com.vividsolutions.jts.geom.Geometry or a subclass)
     * @param geometry an oracle.sdoapi.geom.Geometry, or null
     * @return the JTS geometry, or null for null
     */
    public Object exportGeometry(Class targetClass, Object geometry) {
        if (geometry == null)
            return null;
        if (!(geometry instanceof oracle.sdoapi.geom.Geometry))
            throw new IllegalArgumentException("not an sdoapi geometry: " + geometry.getClass().getName());
        oracle.sdoapi.geom.Geometry sdo = (oracle.sdoapi.geom.Geometry) geometry;
        Geometry jts = toJTS(sdo, factory(sdo.getSRID()));
        if (targetClass != null && !targetClass.isInstance(jts))
            throw new IllegalArgumentException("a " + jts.getGeometryType() + " cannot be exported as "
                    + targetClass.getName());
        return jts;
    }

    private synchronized GeometryFactory factory(int srid) {
        Integer key = Integer.valueOf(srid);
        GeometryFactory f = (GeometryFactory) jtsFactories.get(key);
        if (f == null) {
            f = new GeometryFactory(new PrecisionModel(), srid);
            jtsFactories.put(key, f);
        }
        return f;
    }

    private Geometry toJTS(oracle.sdoapi.geom.Geometry g, GeometryFactory f) {
        oracle.sdoapi.geom.Geometry[] parts = g.getParts();
        switch (g.getGeometryType()) {
        case oracle.sdoapi.geom.Geometry.POINT:
            return f.createPoint(coordinates(g)[0]);
        case oracle.sdoapi.geom.Geometry.LINESTRING:
            return f.createLineString(coordinates(g));
        case oracle.sdoapi.geom.Geometry.POLYGON: {
            if (parts.length == 0)
                return f.createPolygon(null, null);
            LinearRing shell = f.createLinearRing(coordinates(parts[0]));
            LinearRing[] holes = new LinearRing[parts.length - 1];
            for (int i = 1; i < parts.length; i++)
                holes[i - 1] = f.createLinearRing(coordinates(parts[i]));
            return f.createPolygon(shell, holes);
        }
        case oracle.sdoapi.geom.Geometry.MULTIPOINT: {
            Point[] p = new Point[parts.length];
            for (int i = 0; i < p.length; i++)
                p[i] = (Point) toJTS(parts[i], f);
            return f.createMultiPoint(p);
        }
        case oracle.sdoapi.geom.Geometry.MULTILINESTRING: {
            LineString[] l = new LineString[parts.length];
            for (int i = 0; i < l.length; i++)
                l[i] = (LineString) toJTS(parts[i], f);
            return f.createMultiLineString(l);
        }
        case oracle.sdoapi.geom.Geometry.MULTIPOLYGON: {
            Polygon[] p = new Polygon[parts.length];
            for (int i = 0; i < p.length; i++)
                p[i] = (Polygon) toJTS(parts[i], f);
            return f.createMultiPolygon(p);
        }
        case oracle.sdoapi.geom.Geometry.COLLECTION: {
            Geometry[] m = new Geometry[parts.length];
            for (int i = 0; i < m.length; i++)
                m[i] = toJTS(parts[i], f);
            return f.createGeometryCollection(m);
        }
        default:
            throw new IllegalArgumentException("unknown sdoapi geometry type " + g.getGeometryType());
        }
    }

    private static Coordinate[] coordinates(oracle.sdoapi.geom.Geometry g) {
        double[] o = g.getOrdinates();
        int dim = g.getDimensionality();
        Coordinate[] c = new Coordinate[o.length / dim];
        for (int i = 0; i < c.length; i++)
            c[i] = dim == 3 ? new Coordinate(o[i * dim], o[i * dim + 1], o[i * dim + 2])
                    : new Coordinate(o[i * dim], o[i * dim + 1]);
        return c;
    }
}
