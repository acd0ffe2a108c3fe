// Stand-in for JUMP's com.vividsolutions.jump.geom.InteriorPointFinder (customised JUMP 1.x, not served by
// any registry).
package com.vividsolutions.jump.geom;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

public class InteriorPointFinder {

    public InteriorPointFinder() {
    }

    /** A point lying in the geometry (for label placement), or null for an empty geometry. */
    public Coordinate findPoint(Geometry geometry) {
        if (geometry == null || geometry.isEmpty()) {
            return null;
        }
        return geometry.getInteriorPoint().getCoordinate();
    }
}
