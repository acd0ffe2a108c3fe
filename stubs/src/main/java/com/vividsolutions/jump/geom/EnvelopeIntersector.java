// Stand-in for JUMP's com.vividsolutions.jump.geom.EnvelopeIntersector (customised JUMP 1.x, not served by
// any registry).
package com.vividsolutions.jump.geom;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

public class EnvelopeIntersector {

    /** Exact test: does the geometry meet the (closed) rectangle of the envelope? */
    public static boolean intersects(Geometry geometry, Envelope envelope) {
        if (geometry == null || geometry.isEmpty() || envelope == null || envelope.isNull()) {
            return false;
        }
        if (!geometry.getEnvelopeInternal().intersects(envelope)) {
            return false;
        }
        return geometry.intersects(geometry.getFactory().toGeometry(envelope));
    }
}
