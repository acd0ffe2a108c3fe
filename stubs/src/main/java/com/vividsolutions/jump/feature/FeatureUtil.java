// Stand-in for JUMP's com.vividsolutions.jump.feature.FeatureUtil (customised JUMP 1.x, not served by any
// registry).
package com.vividsolutions.jump.feature;

import com.vividsolutions.jts.geom.Geometry;

public class FeatureUtil {

    /** A new BasicFeature of the schema holding the geometry. */
    public static Feature toFeature(Geometry g, FeatureSchema schema) {
        Feature feature = new BasicFeature(schema);
        feature.setGeometry(g);
        return feature;
    }
}
