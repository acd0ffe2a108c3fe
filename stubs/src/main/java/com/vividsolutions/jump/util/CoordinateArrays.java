// Stand-in for JUMP's com.vividsolutions.jump.util.CoordinateArrays (customised JUMP 1.x, not served by any
// registry).
package com.vividsolutions.jump.util;

import java.util.ArrayList;
import java.util.List;

import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

public class CoordinateArrays {

    /**
     * The Coordinate[] of each point, line and polygon ring of the geometry. With orientPolygons, shells
     * come out clockwise and holes counter-clockwise.
     */
    public static List toCoordinateArrays(Geometry geometry, boolean orientPolygons) {
        List result = new ArrayList();
        add(geometry, orientPolygons, result);
        return result;
    }

    private static void add(Geometry g, boolean orient, List result) {
        if (g == null || g.isEmpty()) {
            return;
        }
        if (g instanceof Point || g instanceof LineString) {
            result.add(g.getCoordinates());
        } else if (g instanceof Polygon) {
            Polygon p = (Polygon) g;
            result.add(ring(p.getExteriorRing().getCoordinates(), orient, true));
            for (int i = 0; i < p.getNumInteriorRing(); i++) {
                result.add(ring(p.getInteriorRingN(i).getCoordinates(), orient, false));
            }
        } else if (g instanceof GeometryCollection) {
            for (int i = 0; i < g.getNumGeometries(); i++) {
                add(g.getGeometryN(i), orient, result);
            }
        }
    }

    private static Coordinate[] ring(Coordinate[] c, boolean orient, boolean clockwise) {
        if (!orient || c.length < 4 || CGAlgorithms.isCCW(c) != clockwise) {
            return c;
        }
        Coordinate[] r = new Coordinate[c.length];
        for (int i = 0; i < c.length; i++) {
            r[i] = c[c.length - 1 - i];
        }
        return r;
    }
}
