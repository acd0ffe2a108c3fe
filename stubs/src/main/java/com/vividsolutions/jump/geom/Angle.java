// Stand-in for JUMP's com.vividsolutions.jump.geom.Angle (customised JUMP 1.x, not served by any registry).
package com.vividsolutions.jump.geom;

import com.vividsolutions.jts.geom.Coordinate;

public class Angle {

    /** Angle of the segment p0 -> p1 from the positive x axis, in radians (-PI..PI). */
    public static double angle(Coordinate p0, Coordinate p1) {
        return Math.atan2(p1.y - p0.y, p1.x - p0.x);
    }

    public static double toRadians(double angleDegrees) {
        return (angleDegrees * Math.PI) / 180.0;
    }
}
