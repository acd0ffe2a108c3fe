// Stand-in for JUMP's com.vividsolutions.jump.geom.CoordUtil (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.geom;

import com.vividsolutions.jts.geom.Coordinate;

public class CoordUtil {

    /** The midpoint of the two coordinates. */
    public static Coordinate average(Coordinate c1, Coordinate c2) {
        return new Coordinate((c1.x + c2.x) / 2, (c1.y + c2.y) / 2);
    }
}
